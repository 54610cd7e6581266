/*
 * Resolves numbered strings from a table of ByteBuffers and caches each result in a map the caller
 * supplies. lookup picks a slot through pickSlot and seedIndex, then decryptAes decrypts that
 * buffer with AES-GCM. The key is 16 bytes that deriveKey builds from two other slots chosen by
 * the index. The scale helpers make up seedIndex; with the arguments pickSlot passes, their
 * selectors skip every division and the chain returns the index unchanged. init sets the flag that
 * pickSlot checks, and one Cipher instance is shared across calls.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.group_ib.sdk.g1_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {
    private static volatile Cipher cipher = null;
    static boolean initialized = false;

    /**
     * Trace for pickSlot's call (key=r, size=1, selector=9): scaleByTen gives r*10, scaleByFlag
     * gives 1*-1=-1, scaleByInput gives 1*2=2 and scaleByLong gives 2. Mode 2 is not 9, so
     * scaleByRatio returns r*1, and r=50 yields 50; the zero divisors are never reached.
     */
    static int seedIndex(int key, int size, long currentTime, long divisor, short shortDivisor, short selector) {
        int tenScaled = scaleByTen(size, shortDivisor, key, selector, divisor, currentTime);
        int flagScaled = scaleByFlag(divisor, currentTime, size, (short)tenScaled, selector, shortDivisor);
        int result = scaleByRatio(size, key, selector, (short) scaleByLong(currentTime, flagScaled, selector, divisor,  scaleByInput(size, selector, divisor, key, shortDivisor, currentTime), shortDivisor), currentTime, currentTime);
        return result;
    }

    // Ratio scaling: mode = 9 multiplies value by numerator / denominator; otherwise multiplies by 1.
    static int scaleByRatio(int size, int value, short selector, short mode, long numerator, long denominator) {
        return (int)(value* (mode == 9 ? numerator/denominator : 1));
    }

    // Ten scale: selector = 7 multiplies value by currentTime / divisor; otherwise multiplies by 10.
    static int scaleByTen(int size, short shortDivisor, int value, short selector, long divisor, long currentTime) {
        return (int)(value* (selector == 7 ? (currentTime/divisor) : 10));
    }

    // Input ratio: selector = -1 multiplies value by numerator / value; otherwise doubles value.
    static int scaleByInput(int value, short selector, long divisor, int numerator, short shortDivisor, long currentTime) {
        return value* (selector == (short)  -1 ? numerator/value : 2);
    }

    // Long scale: selector = 0 multiplies value by numerator / denominator; otherwise multiplies by 1.
    static int scaleByLong(long numerator, int denominator, short selector, long divisor, int value, short shortDivisor) {
        return (int)(value* (selector == 0 ? numerator/denominator : 1));
    }

    // Negate-ish: selector = -1 multiplies value by numerator / denominator; otherwise scales by -1.
    static int scaleByFlag(long divisor, long currentTime, int value, short numerator, int selector, short denominator) {
        return value* (selector == (short) -1 ? numerator/denominator : -1);
    }

    /**
     * Takes seedIndex modulo the table size, first adding 100 when initialized is false and g1_2.a
     * of the key is below 100. Example: r=50, initialized, size 40 gives 10. An empty table throws
     * ArithmeticException, and a negative key gives a negative slot.
     */
    public static int pickSlot(Map<Integer, ByteBuffer> nameSpaceMap, int r) {
        int key = seedIndex(r, 1, System.currentTimeMillis(), 0, (short) 0, (short) 9);
        if (!initialized && g1_2.a(key) < 100)
            key += 100;

        int nameSpaceSize = nameSpaceMap.size();
        key = key % nameSpaceSize;
        return key;
    }

    static String decryptAes(int r, ByteBuffer ciphertext, Map<Integer, ByteBuffer> nameSpaceMap) {
        // The key-table slots come from r: r=0 uses -7 and -3, and r=3 uses -(33%10)=-3 and
        // 21%3=0.
        int ivIdx1 = r == 0 ? -7 : ((r*11)%10)*-1;
        int ivIdx2 = r == 0 ? -3 : ((r*7)%r);

        ByteBuffer ivBB1 = nameSpaceMap.get(ivIdx1);
        ByteBuffer ivBB2 = nameSpaceMap.get(ivIdx2);

        try {
            // A missing key slot makes deriveKey return null; SecretKeySpec then throws, and the
            // catch returns null.
            byte[] encKey = deriveKey(r, ivBB1, ivBB2);
            SecretKeySpec secretKey = new SecretKeySpec(encKey, "AES");

            if (cipher == null)
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The nonce has the key's length, 16 bytes, all zero, and the GCM tag is 128 bits.
            byte[] ivBuffer = new byte[encKey.length];
            Arrays.fill(ivBuffer, (byte) 0);
            GCMParameterSpec paramSpec = new GCMParameterSpec(128, ivBuffer);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            // Decrypts the whole backing array and ignores the buffer's position and limit; a
            // failed tag check throws and ends in null.
            byte[] pt = cipher.doFinal(ciphertext.array());
            // Decoded with the platform default charset.
            String str = new String(pt);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressLint("NewApi")
    public static String lookup(Map<Integer, ByteBuffer> nameSpaceMap, Map<Integer, String> results, int index, String defaultValue) {
        String s = results.get(index);

        if (s == null) {
            synchronized (StringCipher.class) {
                int it = pickSlot(nameSpaceMap, index);

                ByteBuffer bb = nameSpaceMap.get(it);
                if (bb != null) {
                    s = StringCipher.decryptAes(index, bb, nameSpaceMap);
                    if (s != null)
                        results.put(index, s);
                } else
                    s = "";
            }
        }

        return s;
    }


    public static void init(Context context) {
        // Until this runs the flag stays false, so pickSlot may apply its +100 adjustment.
        initialized = SdkUtils.isEnabled(context);
    }

    // XORs bytes of the first table (walking forward) with the second table (walking backward by two).
    private static  byte[] deriveKey(int key, ByteBuffer nameSpace1, ByteBuffer nameSpace2) {
        if (nameSpace1 != null && nameSpace2 != null) {
            byte[] derivedKey = new byte[16];
            byte[] nameSpaceArray1 = nameSpace1.array();
            byte[] nameSpaceArray2 = nameSpace2.array();
            int length1 = nameSpaceArray1.length;
            int i = 0;
            int j = key % length1;
            int length2 = nameSpaceArray2.length;
            int k = key % length2;

            while(i < 16) {
                int l = j + 1;
                int sourceIndex = j % length1;
                j = l;
                int mixed = nameSpaceArray1[sourceIndex] ^ nameSpaceArray2[k];
                derivedKey[i] = (byte)(mixed & 255);
                --k;
                k -= 1;
                if (k < 0)
                    k = length2 - 1;

                ++i;
            }

            return derivedKey;
        } else {
            return null;
        }
    }
}
