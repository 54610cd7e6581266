package devicetools;

public class ByteEncoder {
    /** Two bytes, low byte first. */
    public static byte[] encodeShort(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }
}
