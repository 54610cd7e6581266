/*
 * Maps the one-byte command ids of the protocol to readable names, and groups the byte codes of
 * several protocol fields into enums. describeMessageType and describeP2pType are pure lookups
 * that fall back to "UNKNOWN". The queues in this package call them only to build log text, so a
 * wrong or missing entry changes the logs but not the bytes that are sent. Each enum pairs a label
 * with a byte code, and only FundType and SourceSystem expose that code through getCode.
 */
package command;

import logging.Logger;

/**
 * Command ids of the protocol, their display names and related enums.
 */
public class CommandDefinitions {

    /**
     * Builds a new array on each call, so a caller may change it without affecting others. Every
     * id in it has a name in describeMessageType, all of them lie in the 0x81 to 0x90 range, 0x90
     * is listed before 0x89, and no request id of the form 0x1_ or 0x4_ appears.
     */
    public static byte[] getSupportedTypes() {
        return new byte[]{
                (byte) 0x81,
                (byte) 0x82,
                (byte) 0x83,
                (byte) 0x84,
                (byte) 0x85,
                (byte) 0x86,
                (byte) 0x87,
                (byte) 0x88,
                (byte) 0x90,
                (byte) 0x89,
        };
    }

    /**
     * Ids of 0x80 and above carry a (byte) cast because Java bytes are signed: 0x81 is stored as
     * -127, and an uncast 0x81 (129) could not be a case of a byte switch. Request ids such as
     * 0x13 are below 0x80 and need no cast. An id that is not listed, such as 0x14, returns
     * "UNKNOWN" without logging anything.
     */
    public static String describeMessageType(byte commandId) {
        switch (commandId) {
            case 0x10:
                return "GET_SUPPOTED_PROTOCOL_VERSION";
            case (byte) 0x80:
                return "VERSION_INFO_RESPONSE";
            case 0x11:
                return "SESSION_START";
            case (byte) 0x81:
                return "SESSION START ACK";
            case 0x12:
                return "SESSION_END";
            case (byte) 0x82:
                return "SESSION END ACK";
            case 0x13:
                return "TRANSFER FUNDS";
            case (byte) 0x83:
                return "FUND TRANSFER STATUS";
            case 0x15:
                return "INITIATE_KEY_EXCHANGE";
            case 0x16:
                return "CLIENT_KEY_EXCHANGE";
            case 0x17:
                return "SESSION KEEP ALIVE";
            case (byte) 0x87:
                return "SESSION KEEP ALIVE ACK";
            case 0x18:
                return "GET BALANCE";
            case 0x19:
                return "VALIDATE_KEY";
            case 0x41:
                return "DIGITAL_ID_DATA_1";
            case (byte) 0x84:
                return "PLAYER PROFILE";
            case 0x42:
                return "DIGITAL_ID_DATA_2";
            case 0x43:
                return "ENCRYPTED_KEYS_SIGNATURE";
            case (byte) 0x85:
                return "HOST KEY EXCHANGE";
            case (byte) 0x86:
                return "STATUS KEY EXCHANGE";
            case 0x44:
                return "MAX_CREDIT_TRANSFER_LIMIT";
            case (byte) 0x88:
                return "GET BALANCE ACK";
            case (byte) 0x89:
                return "GET MAX CREDIT TRANSFER LIMIT ACK";
            case (byte) 0x90:
                return "EGM STATUS";
            default:
                return "UNKNOWN";
        }
    }


    /**
     * Names the P2P message type, using the same three values that CommandMessage.buildMessage
     * switches on. Unlike describeMessageType, an unknown type is also logged as an error before
     * "UNKNOWN" is returned.
     */
    public static String describeP2pType(byte type) {
        switch (type) {
            case (byte) 0x81:
                return "P2P ACCEPTED";
            case (byte) 0x82:
                return "P2P NOT ACCEPTED";
            case (byte) 0x1:
                return "P2P MESSAGE";
            default:
                Logger.error("CommandDefinitions", "Unknown command type");
                return "UNKNOWN";
        }
    }

    /**
     * Each event type pairs a label with a code, from 0x00 for NONE up to 0x05, and 0xFF is kept
     * for UNKNOWN.
     */
    public enum EgmEventType {
        NONE("NONE", (byte) 0x00),
        JACKPOTHIT("JACKPOTHIT", (byte) 0x01),
        JACKPOTRESET("JACKPOTRESET", (byte) 0x02),
        GAMEDISABLE("GAMEDISABLE", (byte) 0x03),
        GAMEENABLE("GAMEENABLE", (byte) 0x04),
        CASHOUTTOWALLET("CASHOUTTOWALLET", (byte) 0x05),
        UNKNOWN("UNKNOWN", (byte) 0xFF);

        private final String label;
        private final byte code;

        EgmEventType(String label, byte code) {
            this.label = label;
            this.code = code;
        }
    }


    /**
     * The three fund kinds have codes 1 to 3, and getCode returns the byte for a kind.
     */
    public enum FundType {
        CASH("CASH", (byte) 0x01),
        PROMO("PROMO", (byte) 0x02),
        POINTS("POINTS", (byte) 0x03);


        private final String label;
        private final byte code;

        FundType(String label, byte code) {
            this.label = label;
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * The four systems have codes 1 to 4, and getCode returns the byte for a system.
     */
    public enum SourceSystem {
        EGM("EGM", (byte) 0x01),
        UWS("UWS", (byte) 0x02),
        CMP("CMP", (byte) 0x03),
        EBS("EBS", (byte) 0x04);

        private final String label;
        private final byte code;

        SourceSystem(String label, byte code) {
            this.label = label;
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * Codes run from 0x00 to 0x09 and then jump to 0x10 (decimal 16) for the last named reason, so
     * the values are not contiguous in decimal. UNKNOWN is 0xFF.
     */
    public enum DisconnectReason {
        NONE("NONE", (byte) 0x00),
        DISCONNECTINITIATEDFROMIVIEW("DISCONNECTINITIATEDFROMIVIEW", (byte) 0x01),
        DISCONNECTINITIATEDFROMMOBILE("DISCONNECTINITIATEDFROMMOBILE", (byte) 0x02),
        DISCONNECTEDDUETOINACTIVITY("DISCONNECTEDDUETOINACTIVITY", (byte) 0x03),
        DISCONNECTEDDUETONOFUNDSONEGM("DISCONNECTEDDUETONOFUNDSONEGM", (byte) 0x04),
        DISCONNECTEDDUETOPHYSICALCARDIN("DISCONNECTEDDUETOPHYSICALCARDIN", (byte) 0x05),
        SESSIONENDEDBYEMPLOYEE("SESSIONENDEDBYEMPLOYEE", (byte) 0x06),
        SESSIONDISCONNECTEDDUETOSERVERCOMMDOWN("SESSIONDISCONNECTEDDUETOSERVERCOMMDOWN", (byte) 0x07),
        SESSIONDISCONNECTEDDUETODEVICENOTINRANGE("SESSIONDISCONNECTEDDUETODEVICENOTINRANGE", (byte) 0x08),
        DISCONNECTEDDUETOBLEGATTFAILURE("DISCONNECTEDDUETOBLEGATTFAILURE", (byte) 0x09),
        SESSIONENDINGERRORDUETODEVICENOTINBLUETOOTHRANGE("SESSIONENDINGERRORDUETODEVICENOTINBLUETOOTHRANGE", (byte) 0x10),
        UNKNOWN("UNKNOWN", (byte) 0xFF);

        private final String label;
        private final byte code;

        DisconnectReason(String label, byte code) {
            this.label = label;
            this.code = code;
        }
    }
}
