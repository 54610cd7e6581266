package model;

/**
 * The result of a funds transfer: the amount moved and the card reader's status byte.
 */
public class TransferEntry {
    private final int amount;
    private final byte status;

    public TransferEntry(int amount, byte status) {
        this.amount = amount;
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }
}
