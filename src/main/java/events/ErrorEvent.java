/*
 * Describes an error of the BLE session as an enum constant, a message and an optional cause. The
 * kind is typed as any Enum, so a constant of any nested enum can be passed. getErrorType and
 * toString hand out only the constant's name, so callers tell kinds apart by that string.
 * Constants with the same name in different enums, such as TIMEOUT or UNKNOWN, give equal strings.
 */
package events;

/**
 * An error reported by the BLE session: its kind (one of the nested enums) and a message.
 */
public class ErrorEvent<T> {
    private final Enum errorType;
    private final String errorMessage;
    private final Throwable cause;

    /**
     * The cause is left null.
     */
    public ErrorEvent(Enum errorType, String errorMessage) {
        this(errorType, errorMessage, null);
    }

    public ErrorEvent(Enum errorType, String errorMessage, Throwable cause) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    /** The name of the error's enum constant. */
    public String getErrorType() {
        // A null kind gives null here and shows up as ErrorEvent{null: message} in toString.
        return errorType == null ? null : errorType.name();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorEvent{" + getErrorType() + ": " + errorMessage + "}";
    }

    /**
     * Covers Bluetooth state and support, location and notification permission, communication,
     * connection and device discovery. Each constant's name is the string getErrorType returns, so
     * renaming one changes what callers receive.
     */
    public enum ErrorKind {
        BLUETOOTHPOWEREDOFFERROR, BLUETOOTHUNAUTHORIZEDERROR, BLUETOOTHUNSUPPORTEDERROR, COMMUNICATIONERROR,
        CONNECTIONERROR, INVALIDDEVICESTATEERROR, LOCATIONUNAUTHORIZAEDERROR, NODEVICEFOUNDERROR,
        NOTIFICATIONUNAUTHORIZAEDERROR
    }

    public enum MaxCreditMessageType {
        MAXCREDITTRANSFERLIMITUNAVAILABLE, MAXIMUMREQUESTREACHED, NOTSUPPORTED, TIMEOUT, UNKNOWN
    }

    public enum MessageType {
        BALANCEUNAVAILABLE, TIMEOUT, UNKNOWN
    }

    public enum PlIntentErrorCode {
        UnknownError
    }

    public enum ResultCode {
        UnknownError
    }

    public enum SessionErrorKind {
        SESSIONENDINGERROR
    }

    public enum SessionMessageType {
        UNKNOWN
    }

    /**
     * Failures while starting a session: the card and its signatures, the account, slot conflicts,
     * server or game links, and a reserved game.
     */
    public enum SessionStartMessageType {
        SESSIONCREATIONERROR, INVALIDCARDERROR, SESSIONCREATIONNOACKERROR, AUTHENTICATIONERROR,
        DIGITALCARDSIGNATUREFAILEDERROR, ENCRYPTEDKEYSSIGNATUREFAILEDERROR, DIGITALCARDEXPIREDERROR,
        DIGITALCARDNOTRECEIVEDERROR, ACCOUNTNUMBERNOTMATCHEDERROR, SESSIONEXISTSONANOTHERSLOTERROR,
        CARDEDSESSIONEXISTSONSLOTERROR, MOBILESESSIONEXISTSONSLOTERROR, AANSESSIONEXISTSONSLOTERROR,
        QRSESSIONEXISTSONSLOTERROR, SESSIONCREATIONREJECTEDBYSERVERERROR, SERVERCOMMDOWNERROR,
        PREVIOUSPLAYERSESSIONLOCKEDERROR, INVALIDMOBILEIDERROR, GAMERESERVEDERROR, GAMECOMMDOWNERROR, UNKNOWN
    }

    /**
     * Failures of a funds transfer, from asset and licensing checks through funds, limits and PIN
     * checks to wallet errors.
     */
    public enum TransferMessageType {
        UNREGISTEREDASSETERROR, LICENSINGERROR, INVALIDASSETERROR, INSUFFICIENTFUNDSERROR, TIMEOUTERROR,
        FUNDSTRANSFERERROR, TRANSFERINPROGRESSERROR, PINVALIDATIONERROR, PERTRANSACTIONLIMITEXCEEDERROR,
        SINGLEANDDAILYTRANSACTIONLIMITEXCEEDERROR, DAILYTRANSACTIONLIMITEXCEEDERROR, INVALIDPINERROR,
        INVALIDPINLASTATTEMPTERROR, ACCOUNTLOCKEDERROR, ACCOUNTBANNEDERROR, PINERROR, MISSINGPINERROR,
        ANOTHERPINVALIDATIONINPROGRESSERROR, WALLETERROR, UNKNOWN
    }
}
