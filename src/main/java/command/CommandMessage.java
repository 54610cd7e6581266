/*
 * Holds one frame for the queues: its P2P type, command id, sequence number and retry count, plus
 * the bytes to send, which buildMessage derives from the type and id. Every constructor ends in
 * the four-argument one, which builds the bytes at once. setSequenceNum rebuilds them only while
 * no retry has happened. The queues use getRetries and incrementRetries to cap resends, and use
 * isWaitForAck to decide whether to hold the queue until an ack arrives.
 */
package command;

import logging.Logger;
import app.message.Command;
import app.message.MessageAck;
import app.message.Packet;

import java.util.Arrays;

public class CommandMessage {
    private byte[] responseData;
    private byte[] messageBytes = null;
    private byte messageType;
    private byte commandId;
    private int retries = 0;
    private short sequenceNum;
    private boolean waitForAck = true;
    private boolean canIgnoreAckFailure;


    /**
     * Creates a P2P message (type 1) for the given command id
     */
    public CommandMessage(byte commandId) {
        // The sequence number is read from Packet.getSequence when the message is created.
        // OutCommandQueue.sendNextCommand stamps the current value again through setSequenceNum
        // just before it sends.
        this((byte) 1, commandId);
    }

    /**
     * message require an ack, by default true
     */
    public CommandMessage(byte commandId, boolean makeSync) {
        this((byte) 1, commandId);
        // Passing false makes OutCommandQueue.sendNextCommand hand the command to the connection
        // as pending and drop it from the queue right after sending, instead of waiting for an
        // ack.
        waitForAck = makeSync;
    }

    /**
     * Uses the current packet sequence number
     */
    public CommandMessage(byte p2PMessageType, byte commandId) {
        this(p2PMessageType, commandId, Packet.getSequence());
    }

    /**
     * Used to create message with the correct sequence number
     */
    public CommandMessage(byte p2PMessageType, byte commandId, short sequenceNum) {
        this(p2PMessageType, commandId, sequenceNum, false);
    }

    /**
     * When canIgnoreAckFailure is true, SentCommandQueue.onFinalError drops this message and
     * reports success, instead of failing the connection once retries are exhausted.
     */
    public CommandMessage(byte p2PMessageType, byte commandId, short sequenceNum, boolean canIgnoreAckFailure) {
        this.messageType = p2PMessageType;
        this.commandId = commandId;
        this.sequenceNum = sequenceNum;
        this.canIgnoreAckFailure = canIgnoreAckFailure;
        buildMessage();
    }

    public boolean isCanIgnoreAckFailure() {
        return canIgnoreAckFailure;
    }

    public byte getCommandId() {
        return commandId;
    }

    /**
     * Build the message bytes
     */
    private void buildMessage() {
        // Type 0x82 leaves messageBytes as it was, which is null for a new message, so
        // OutCommandQueue never sends it. Type 0x81 builds an ack for sequenceNum. Type 0x01 asks
        // Command for the bytes of commandId and keeps its payload as responseData.
        switch (messageType) {
            case (byte) 0x82:
                // message bytes are left unchanged
                break;
            case (byte) 0x81:
                MessageAck ack = new MessageAck();
                messageBytes = ack.buildAck(sequenceNum);
                break;
            case (byte) 0x01:
                try {
                    Command command = Command.fromCode(commandId);
                    if (command != null) {
                        messageBytes = command.toBytes();
                        if (command.getPayload() != null) {
                            responseData = command.getPayload();
                        }
                    }
                } catch (Exception e) {
                    // A failing lookup leaves the message without bytes instead of throwing from
                    // the constructor. Callers detect this case through isMessageNull or a length
                    // of 0.
                    messageBytes = null;
                    Logger.error("CommandMessage", e.getMessage());
                    e.getMessage();
                }
                break;
            default:
                // Any other type, such as 0x02, produces no bytes.
                messageBytes = null;
                break;
        }
    }


    public byte[] getResponseData() {
        return responseData;
    }


    /**
     * Returns 0 when there are no bytes, and OutCommandQueue treats that case the same as a null
     * message.
     */
    public int getMessageLength() {
        if (messageBytes != null) {
            return messageBytes.length;
        } else {
            return 0;
        }
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }



    public byte getMessageType() {
        return messageType;
    }

    public int getRetries() {
        return retries;
    }



    public short getSequenceNum() {
        return sequenceNum;
    }




    public boolean isMessageNull() {
        return messageBytes == null;
    }

    public void resetRetries() {
        retries = 0;
    }

    public void incrementRetries() {
        retries++;
    }

    public boolean isWaitForAck() {
        return waitForAck;
    }

    /**
     * Once retries is above 0, the number is frozen, so a resent command keeps the sequence number
     * that OutCommandQueue.onAck matches its ack against. Only a command that has not been retried
     * takes a new number and gets rebuilt bytes.
     */
    public void setSequenceNum(short sequenceNum) {
        if (retries == 0) {
            this.sequenceNum = sequenceNum;
            buildMessage();
        }
    }

    @Override
    public String toString() {
        // The id is printed through describeMessageType, so an unlisted id shows as "UNKNOWN".
        return "CommandMessage {" +
                "  messageBytes = " + Arrays.toString(messageBytes) +
                ", messageType = " + messageType +
                ", commandId = " + CommandDefinitions.describeMessageType(commandId) +
                ", retries = " + retries +
                ", sequenceNum = " + sequenceNum +
                '}';
    }
}
