/*
 * Process-wide holder for the parameters of one funds transfer; ConnState.transferFunds fills its
 * public static fields. set builds a TransferRecord from its arguments plus the static currency,
 * and clear drops the record.
 */
package conn.state;

public class TransferContext {
    public static byte sourceId;
    public static byte targetId;
    public static byte kind;
    public static int amount;
    public static String currency;
    /**
     * Starts as an empty record; after clear it is null.
     */
    private static TransferRecord current = new TransferRecord();

    public static void clear() {
        current = null;
    }

    public static void set(byte sid, byte tid, int amount) {
        // currency comes from the static field.
        current = new TransferRecord(sid, tid, currency, amount);
    }

    static class TransferRecord {
        private byte sourceId;
        private byte targetId;
        private int amount;
        private String currency;

        public TransferRecord(byte sourceId, byte targetId, String currency, int amount) {
            this.sourceId = sourceId;
            this.targetId = targetId;
            this.currency = currency;
            this.amount = amount;
        }

        public TransferRecord() {
        }
    }
}
