package model;

/**
 * One balance of the player: amount, the system holding it (source code) and its fund type code.
 */
public class BalanceEntry {
    private final int amount;
    private final byte sourceCode;
    private final byte fundTypeCode;
    private final String currency;

    public BalanceEntry(int amount, byte sourceCode, byte fundTypeCode, String currency) {
        this.amount = amount;
        this.sourceCode = sourceCode;
        this.fundTypeCode = fundTypeCode;
        this.currency = currency;
    }

    public int getAmount() {
        return amount;
    }

    public byte getSourceCode() {
        return sourceCode;
    }

    public byte getFundTypeCode() {
        return fundTypeCode;
    }

    @Override
    public String toString() {
        return "BalanceEntry{amount=" + amount + ", source=" + sourceCode + ", fundType=" + fundTypeCode + ", currency=" + currency + "}";
    }
}
