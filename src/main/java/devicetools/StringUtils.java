/*
 * Formats bytes for logs as spaced hex, as a single 0x-prefixed byte, or as UTF-8 text.
 */
package devicetools;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    /** Bytes as upper-case hex pairs separated by spaces; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A space goes before each pair except the first, so {0x0A, 0xFF} gives "0A FF" and an
            // empty array gives "".
            if (sb.length() > 0) sb.append(' ');
            // b & 0xFF gives a value from 0 to 255, so (byte) -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String toPrefixedHex(byte b) {
        return String.format("0x%02X", b & 0xFF);
    }

    /**
     * Has no null check, unlike toHexString: a null array throws NullPointerException.
     */
    public static String toUtf8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
