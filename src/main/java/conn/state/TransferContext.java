package conn.state;

/**
 * All fields are static and shared by every state. transferFunds writes the public ones.
 */
public class TransferContext {
    public static byte sourceId;
    public static byte targetId;
    public static byte kind;
    public static int amount;
    public static String currency;
    private static TransferRecord current = new TransferRecord();

    public static void clear() {
        // current stays null until set is called.
        current = null;
    }

    public static void set(byte sid, byte tid, int callback) {
        // currency comes from the static field, and callback is stored as the record's amount.
        current = new TransferRecord(sid, tid, currency, callback);
    }

    static class TransferRecord {
        private byte sourceId;
        private byte targetId;
        private int amount;
        private String currency;

        public TransferRecord(byte paramByte1, byte paramByte2, String paramString, int paramInt) {
            sourceId = paramByte1;
            targetId = paramByte2;
            currency = paramString;
            amount = paramInt;
        }

        public TransferRecord() {
        }
    }
}
