/*
 * Holds string-keyed attributes and turns them into JSON payloads, change sets and log dumps.
 * toJson keeps entries whose per-key bit mask matches the caller's flags and may encrypt each
 * value. extractRawText and difference each build a new map only when they find an entry, so they
 * return null rather than an empty map. differsFrom compares values by their string form. RawText
 * wraps text and its equals always returns false, so under equals-based comparison it never
 * matches anything.
 */
package app.core2;

import android.util.Base64;

import com.group_ib.sdk.x0_2;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.json.JSONObject;

public class AttributeMap extends NullSafeMap<String, Object> {
    public static class RawText {
        final String text;

        public RawText(String text) {
            this.text = text;
        }

        /**
         * Never equal to anything, itself included, so difference always reports a RawText value
         * from the other map as changed.
         */
        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Keeps an entry only when the mask that x0_2.j returns for its key shares a bit with
     * encryptionFlags. Flag 2 stores base64 of SdkUtils.encrypt output, flag 4 stores base64 of
     * the RSA output, and other flags store the value unchanged. Returns null when the map is
     * empty, nothing matches, the RSA key is missing or any step throws, so a partly filled object
     * is never returned.
     */
    public JSONObject toJson(int encryptionFlags) {
        JSONObject result = null;

        try {
            if (!isEmpty()) {
                RSAPublicKey rsaKey = null;
                if (encryptionFlags == 4) {
                    rsaKey = x0_2.U();
                    if (rsaKey == null) return null;
                }

                JSONObject collected = null;
                for (Map.Entry<String, Object> v : entrySet()) {
                    if ((x0_2.j(v.getKey()) & encryptionFlags) != 0) {
                        Object value = v.getValue();
                        if (value != null) {
                            // With flags of -1 every matching non-null value is skipped, so the
                            // result is always null.
                            if (encryptionFlags == -1) continue;
                            if (encryptionFlags == 2)
                                value = Base64.encodeToString(SdkUtils.encrypt(value.toString().getBytes()), Base64.NO_WRAP);
                            else if (encryptionFlags == 4)
                                value = Base64.encodeToString(SdkUtils.encryptRsa(value.toString().getBytes(), rsaKey), Base64.NO_WRAP);

                            // Created on the first match, so no match at all yields null rather
                            // than an empty object.
                            if (collected == null)
                                collected = new JSONObject();
                            collected.put(v.getKey(), value);
                        }
                    }
                }
                result = collected;
            }
        } catch (Exception ignored) { }

        return result;
    }

    /**
     * Returns only the RawText entries, holding the same RawText instances; null when there are
     * none.
     */
    public AttributeMap extractRawText() {
        AttributeMap ret = null;

        for (Map.Entry<String, Object> v : entrySet()) {
            if (v.getValue() instanceof RawText) {
                if (ret == null)
                    ret = new AttributeMap();
                ret.put(v.getKey(), v.getValue());
            }
        }

        return ret;
    }

    /**
     * Takes every RawText entry of this map, then every key of other whose value differs from ours
     * by null-ness or equals, using other's value; that value overwrites a RawText copied for the
     * same key. Keys found only in this map that are not RawText are left out, and null means no
     * difference. Example: this {a=1,b=2} and other {a=1,b=3,c=4} give {b=3,c=4}.
     */
    public AttributeMap difference(AttributeMap other) {
        AttributeMap ret = null;

        for (Map.Entry<String, Object> me : entrySet()) {
            if (me.getValue() instanceof AttributeMap.RawText) {
                if (ret == null) ret = new AttributeMap();
                ret.put(me.getKey(), me.getValue());
            }
        }

        for (Map.Entry<String, Object> otherEntry : other.entrySet()) {
            Object v = otherEntry.getValue();
            Object v1 = get(otherEntry.getKey());
            if (v1 == null ^ v == null || (v != null && !v.equals(v1))) {
                if (ret == null) ret = new AttributeMap();
                ret.put(otherEntry.getKey(), v);
            }
        }

        return ret;
    }

    /**
     * Builds the text only when verbose logging is on, writing each non-null entry as tab, key,
     * colon, value.
     */
    public void logDump(String tag, String title) {
        if (SdkLog.isLoggable(SdkLog.Level.VERBOSE)) {
            StringBuilder s = new StringBuilder();
            s.append(title).append('\n');
            for (Map.Entry<String, Object> me : entrySet()) {
                if (me.getValue() != null) {
                    s.append('\t');
                    s.append(me.getKey());
                    s.append(": ");
                    s.append(me.getValue().toString());
                    s.append('\n');
                }
            }
            SdkLog.verbose(tag, s.toString());
        }
    }

    /**
     * True when some key of this map has a value whose null-ness or toString differs in a. Keys
     * present only in a are ignored, and RawText values with equal text count as the same here,
     * unlike in difference.
     */
    public boolean differsFrom(AttributeMap a) {
        for (Map.Entry<String, Object> me : entrySet()) {
            Object v = me.getValue();
            Object v1 = a.get(me.getKey());
            if ((v1 == null ^ v == null) || (v1 != null && !v1.toString().equals(v.toString())))
                return true;
        }
        return false;
    }
}
