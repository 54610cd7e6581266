package cards;

import android.util.Pair;

import java.util.Arrays;

/**
 * Splits the digital card into the two parts the card reader takes (0x41 first half, 0x42 rest).
 */
public class CardParser {
    public static Pair<DigitalCard, DigitalCard> parse(byte[] card) {
        byte[] data = card == null ? new byte[0] : card;
        int half = (data.length + 1) / 2;
        return Pair.create(new DigitalCard((byte) 0x41, Arrays.copyOfRange(data, 0, half)),
                new DigitalCard((byte) 0x42, Arrays.copyOfRange(data, half, data.length)));
    }
}
