package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EgmStatusPacket extends Packet {
    ArrayList<Short> tags;
    ArrayList<Byte> values1;
    ArrayList<Byte> values2;
    private short length;
    private short remaining;

    public EgmStatusPacket(ByteArrayInputStream b) {
        super((byte) 0x90);
        tags = new ArrayList<Short>();
        values1 = new ArrayList<Byte>();
        values2 = new ArrayList<Byte>();

        try {
            if (b.available() > 0) {
                int len = b.read() & 0x00FF | (b.read() & 0xFF) << 8;
                length = (short) len;
                remaining = length;

                // read all entries
                parseEntries(b);
                Logger.info("DfEgmStatus", "Finished DfEgmStatus");
            }

        } catch (Exception e) {
            Logger.error("DfEgmStatus", "invalid df format");
        }
    }

    private void parseEntries(ByteArrayInputStream b) {
        if (remaining <= 0)
            return;
        try {
            short TagPhysicalStatus = (short) (b.read() & 0x00FF | (b.read() & 0xFF) << 8);

            if (TagPhysicalStatus == 519) {
                readEntry(b, TagPhysicalStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.exception("DfEgmStatus", e.getMessage(), e);
        }
    }

    private void readEntry(ByteArrayInputStream b, short tag) {
        try {
            tags.add(tag);
            values1.add((byte) b.read());
            values2.add((byte) b.read());
            remaining--;
            parseEntries(b);

        } catch (Exception e) {
            Logger.exception("DfEgmStatus", e.getMessage(), e);
        }
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(type);
        bout.write((byte) (length & 0x00FF));
        bout.write((byte) (length >> 8));

        if (tags.size() > 0) {

            for (int i = 0; i < tags.size(); i++) {
                bout.write((byte) (tags.get(i) & 0x00FF));
                bout.write((byte) (tags.get(i) >> 8));
                bout.write((byte) (values1.get(i)));
                bout.write((byte) (values2.get(i)));
            }
        }

        return bout.toByteArray();
    }
}
