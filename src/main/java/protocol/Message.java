package protocol;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import app.frame.DataFrameUtil;
import app.frame.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandRegistry;
import conn.state.ConnState;
import crypto.CryptoEngine;

/**
 * One frame received from the card reader: unstuffed, decrypted once encryption is ready, and
 * checked against its CRC. A frame that fails any step has message type 0 and so is neither an ack
 * nor a data frame.
 */
public class Message {
    private short sequenceNum;
    private byte messageType;
    private byte[] payload = new byte[0];
    private byte[] frame = new byte[0];

    public Message(byte[] received) {
        if (received == null) return;
        byte[] data = CommandRegistry.unstuffBytes(received);
        if (BleCardConnection.encryptionEnabled && ConnState.isReady()) {
            data = CryptoEngine.getInstance().decrypt(data);
        }
        if (data == null || data.length < 10 || data[0] != 0x7E || data[data.length - 1] != 0x7F) return;
        int length = (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
        if (7 + length + 3 != data.length) return;
        int crc = (data[7 + length] & 0xFF) | (data[8 + length] & 0xFF) << 8;
        if (CommandRegistry.computeCrc(0xFFFF, data, 1, 7 + length) != crc) return;
        frame = data;
        sequenceNum = (short) ((data[1] & 0xFF) | (data[2] & 0xFF) << 8);
        messageType = data[4];
        payload = Arrays.copyOfRange(data, 7, 7 + length);
    }

    public short getSequenceNum() {
        return sequenceNum;
    }

    public byte getMessageType() {
        return messageType;
    }

    public boolean isP2pAck() {
        return messageType == (byte) 0x81;
    }

    public boolean isDataFrame() {
        return messageType == 0x01;
    }

    /** The first payload byte of a data frame. */
    public byte getCommandId() {
        return payload.length > 0 ? payload[0] : 0;
    }

    public byte getType() {
        return getCommandId();
    }

    /** The answer packet, parsed from the command id to the end of the frame. */
    public Packet getBody() {
        if (payload.length == 0) return null;
        return DataFrameUtil.parseFrame(new ByteArrayInputStream(frame, 7, frame.length - 7));
    }

    public Payload getPayload() {
        return new Payload(payload);
    }

    /** The payload bytes of the frame. */
    public static class Payload {
        private final byte[] bytes;

        Payload(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }
}
