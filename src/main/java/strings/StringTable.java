package strings;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's hidden strings for StringCipher.lookup: encrypted holds the table rows by index
 * (negative indices are key rows, the others ciphertext slots) and decrypted caches what lookup
 * has decrypted. No ciphertext rows ship in this tree, only one key row, so every lookup finds no
 * slot and returns the empty string; the row also keeps pickSlot from dividing by zero.
 */
public final class StringTable
{
    public static final Map<Integer, ByteBuffer> encrypted =
            Collections.singletonMap( -1, ByteBuffer.wrap( new byte[16] ) );

    public static final Map<Integer, String> decrypted = new ConcurrentHashMap<>();

    private StringTable() {}
}
