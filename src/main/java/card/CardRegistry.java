/*
 * One process-wide holder of the card and slot details, reached through getInstance. Each setter
 * stores its value as given, with no checks, and of these values only the card number can be read
 * back.
 */
package card;

/**
 * The player's card for the session and what the card reader told about the slot.
 */
public class CardRegistry {
    /**
     * Null until the first getInstance call creates it.
     */
    private static CardRegistry instance;

    private String cardNumber;
    private String assetNumber;
    private String casinoId;
    private byte commandCode;
    private byte ecashEnabled;
    private byte pinEnabled;

    /**
     * Creates the instance lazily; being synchronized, two threads calling first at once still get
     * the same single object.
     */
    public static synchronized CardRegistry getInstance() {
        if (instance == null) instance = new CardRegistry();
        return instance;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public void setCasinoId(String casinoId) {
        this.casinoId = casinoId;
    }

    public void setCommandCode(byte commandCode) {
        this.commandCode = commandCode;
    }

    public void setEcashEnabled(byte ecashEnabled) {
        this.ecashEnabled = ecashEnabled;
    }

    public void setPinEnabled(byte pinEnabled) {
        this.pinEnabled = pinEnabled;
    }
}
