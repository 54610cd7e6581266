/*
 * Parses a status frame made of a two-byte little-endian count followed by repeated entries, each
 * a two-byte tag, a length byte and a status byte, kept in three parallel lists. parseEntries and
 * readEntry call each other, handling one entry per round, until remaining reaches zero or a tag
 * other than 519 is read. toBytes writes the stored count, then every kept entry in the same
 * order.
 */
package app.frame;

import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EgmStatusPacket extends Packet {
    ArrayList<Short> tags;
    ArrayList<Byte> lengths;
    ArrayList<Byte> statuses;
    private short length;
    private short remaining;

    public EgmStatusPacket(ByteArrayInputStream b) {
        super((byte) 0x90);
        tags = new ArrayList<Short>();
        lengths = new ArrayList<Byte>();
        statuses = new ArrayList<Byte>();

        try {
            // An empty stream leaves all lists empty and length at zero, so toBytes emits only the
            // type and two zero bytes.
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
            short tag = (short) (b.read() & 0x00FF | (b.read() & 0xFF) << 8);

            // Any other tag ends parsing. Its two bytes are consumed but not stored, so toBytes
            // leaves it out.
            if (tag == 519) {
                readEntry(b, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.exception("DfEgmStatus", e.getMessage(), e);
        }
    }

    private void readEntry(ByteArrayInputStream b, short tag) {
        try {
            tags.add(tag);
            lengths.add((byte) b.read());
            statuses.add((byte) b.read());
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
                bout.write((byte) (lengths.get(i)));
                bout.write((byte) (statuses.get(i)));
            }
        }

        return bout.toByteArray();
    }
}
