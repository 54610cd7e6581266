package command;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Frame helpers of the card reader protocol: CRC, byte stuffing, little-endian reads, the request id
 * each answer belongs to, and the ack frame.
 */
public class CommandRegistry {
    private static final Map<Byte, Byte> requestIds = new HashMap<>();

    /** Answer id to the id of the command it answers. */
    public static synchronized void register() {
        if (!requestIds.isEmpty()) return;
        requestIds.put((byte) 0x80, (byte) 0x10);
        requestIds.put((byte) 0x81, (byte) 0x11);
        requestIds.put((byte) 0x82, (byte) 0x12);
        requestIds.put((byte) 0x83, (byte) 0x13);
        requestIds.put((byte) 0x85, (byte) 0x15);
        requestIds.put((byte) 0x86, (byte) 0x16);
        requestIds.put((byte) 0x87, (byte) 0x17);
        requestIds.put((byte) 0x88, (byte) 0x18);
        requestIds.put((byte) 0x89, (byte) 0x44);
    }

    public static byte getRequestId(byte responseId) {
        register();
        Byte id = requestIds.get(responseId);
        return id == null ? 0 : id;
    }

    /** CRC-16/CCITT (polynomial 0x1021) over data[from..to), starting from init. */
    public static int computeCrc(int init, byte[] data, int from, int to) {
        int crc = init & 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * Escapes 0x7D, 0x7E and 0x7F as 0x7D, b ^ 0x20, except a leading 0x7E start marker and a
     * trailing 0x7F end marker.
     */
    public static byte[] stuffBytes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            boolean marker = (i == 0 && b == 0x7E) || (i == data.length - 1 && b == 0x7F && i > 0);
            if (!marker && (b == 0x7D || b == 0x7E || b == 0x7F)) {
                out.write(0x7D);
                out.write(b ^ 0x20);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** Reverses stuffBytes. */
    public static byte[] unstuffBytes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0x7D && i + 1 < data.length) {
                out.write(data[++i] ^ 0x20);
            } else {
                out.write(data[i]);
            }
        }
        return out.toByteArray();
    }

    /** Four bytes, low byte first. */
    public static int readInt(ByteArrayInputStream in) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (in.read() & 0xFF) << (8 * i);
        }
        return value;
    }

    /** Up to eight bytes, low byte first. */
    public static long readLong(ByteArrayInputStream in) {
        long value = 0;
        for (int i = 0; i < 8 && in.available() > 0; i++) {
            value |= (long) (in.read() & 0xFF) << (8 * i);
        }
        return value;
    }

    /** The 0x81 ack frame for the given sequence number. */
    public static CommandMessage createAckMessage(short sequenceNum) {
        return new CommandMessage((byte) 0x81, (byte) 0, sequenceNum);
    }
}
