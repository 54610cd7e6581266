/*
 * Base for the states of one BLE card session. Each state owns an outgoing command queue, an
 * incoming reply queue and a queue of sent commands, all built with the state as their callback
 * target. onReceive parses raw bytes into a Message: P2P acks advance the outgoing queue, and data
 * frames are dispatched to the session and queued as replies. onSendComplete takes each send
 * result and can end the state through onFinished, which subclasses override to install the next
 * state.
 */
package conn.state;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import ble.cardreader.BleCardConnection;
import command.CommandDefinitions;
import command.CommandMessage;
import command.InCommandQueue;
import command.OutCommandQueue;
import command.SentCommandQueue;
import app.frame.DataFrameUtil;
import app.message.Packet;
import devicetools.StringUtils;
import common.BalanceState;
import common.BleStatus;
import logging.Logger;
import common.MaxCreditLimitState;
import common.PlayerProfileState;
import common.SessionStatus;
import common.TransferState;
import protocol.Message;

public abstract class ConnState {
    /**
     * Static, so it is shared by every state; InitKeyExchangeState clears it and setReady sets it.
     */
    protected static boolean ready = false;
    protected byte commandId;
    protected OutCommandQueue commandQueue;
    protected boolean disconnecting;
    protected byte[] expectedCommands;
    protected InCommandQueue dataHandler;
    protected SentCommandQueue ackHandler;
    protected BleCardConnection session;
    /**
     * Set by setRequestFlags. While it is true, data frames are not acked here, and the next
     * successful send finishes the state.
     */
    protected boolean replyPending;
    /**
     * Uses the runtime class, so logs name the concrete state.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * A command whose own P2P ack is swallowed instead of advancing commandQueue.
     */
    private CommandMessage pendingCommand;

    public ConnState(BleCardConnection session) {
        // The default is every supported type; subclasses replace it right after super returns.
        expectedCommands = CommandDefinitions.getSupportedTypes();
        replyPending = false;
        disconnecting = false;
        this.session = session;
        commandQueue = new OutCommandQueue(this);
        dataHandler = new InCommandQueue(this);
        ackHandler = new SentCommandQueue(this);
        Logger.info(tag, "ConnState constructor");
    }

    private void handleMessage(Message message) {
        if (message.isP2pAck()) {
            Logger.debug(tag, "message type p2pack with sequence number: " + message.getSequenceNum());
            // The packet sequence advances on every ack, including one that is ignored below.
            Packet.incrementSequence();
            // An ack whose sequence number matches the pending command only clears that command;
            // the outgoing queue is left alone.
            if (isAckOf(message)) {
                Logger.info(tag, "Ignoring P2P Ack for " + StringUtils.toPrefixedHex(pendingCommand.getCommandId()));
                pendingCommand = null;
                return;
            }
            // onAck returns the command that this ack confirms, or null. A confirmed command moves
            // to the sent queue, and the next queued command is sent.
            CommandMessage localCommandMessage = commandQueue.onAck(message);
            if (localCommandMessage != null) {
                ackHandler.enqueueSent(localCommandMessage);
                sendAfterAck();
            } else
                Logger.debug(tag, "Correspondent  " + message.getSequenceNum());
        } else if (message.isDataFrame()) {
            Logger.info(tag, ".\n===================================================================\n Received: " + CommandDefinitions.describeMessageType(message.getCommandId()) + "\n With DataFrame: " + describeFrame(message) + "\n===================================================================");
            int i = message.getCommandId();
            // Frames with unexpected ids get no dispatch, no ack and no queuing.
            if (isExpectedCommand(i)) {
                DataFrameUtil.dispatch(message, session);
                // Dispatch happens either way; the ack is sent only while no reply is pending.
                if (!replyPending)
                    ackHandler.onMessageAck(message);
                dataHandler.enqueueReply(message);
            } else {
                Logger.warn(tag, "skipping unexpected command");
            }
        } else
            Logger.debug(tag, "message type not match");
    }

    private boolean isAckOf(Message message) {
        return (pendingCommand != null) && (pendingCommand.getSequenceNum() == message.getSequenceNum());
    }

    private String describeFrame(Message message) {
        return StringUtils.toHexString(Arrays.copyOfRange(message.getPayload().getBytes(), 0, message.getPayload().getBytes().length));
    }

    public void destroy() {
        Logger.info(tag, "******destroy!");
        // The null checks let destroy run again after clearHandlers has dropped the queues.
        if (dataHandler != null)
            dataHandler.clear();
        if (commandQueue != null)
            commandQueue.clear();
        if (ackHandler != null)
            ackHandler.clear();
    }

    public void setRequestFlags(boolean disconnecting) {
        // This only arms the finish; onSendComplete acts on it after the next successful send.
        replyPending = true;
        this.disconnecting = disconnecting;
    }

    public void onFinished(boolean status) {
        Logger.info(tag, "finished! " + status);
        // Success does nothing here; subclasses add the move to the next state. Failure clears the
        // queues, closes the GATT connection with IDLE and resets the balance and credit states.
        if (!status) {
            destroy();
            session.closeGattConnection(BleStatus.IDLE);
            session.setBalanceState(BalanceState.IDLE);
            session.setMaxCreditState(MaxCreditLimitState.IDLE);
        }
    }

    public boolean isExpectedCommand(int id) {
        // Every state accepts -128, whatever expectedCommands holds. Example: EndConnState lists
        // {-126, -120, -119, -112}, so -120 and -128 pass and -122 fails.
        if (id == -128) {
            return true;
        }
        for (byte b : expectedCommands) {
            // id is compared with a signed byte, so only values in -128..127 can match.
            if (id == b) {
                Logger.debug(tag, "commandID: " + id + "expected command: " + b);
                Logger.debug(tag, "command id MATCH");
                return true;
            }
        }
        Logger.debug(tag, "command id MISMATCH");
        return false;
    }

    public void clearHandlers() {
        // Clears the queues, then drops them; destroy stays callable afterwards because it checks
        // for null.
        destroy();
        dataHandler = null;
        commandQueue = null;
        ackHandler = null;
    }

    public void onReceive(byte[] data) {
        handleMessage(new Message(data));
    }

    public void onSendComplete(boolean success) {
        // On success the reply is marked received. If a reply was pending, a normal finish sets
        // the session ENDED and reports success, while a disconnecting finish reports failure,
        // which tears the connection down. On failure the reply is marked failed and retried.
        if (success) {
            dataHandler.onReplyReceived();
            if (replyPending) {
                if (!disconnecting) {
                    session.setSessionState(SessionStatus.ENDED);
                    onFinished(true);
                } else {
                    Logger.info(tag, "Setting conn state as false");
                    onFinished(false);
                }
            }
        } else {
            dataHandler.onReplyFailed();
            dataHandler.retry();
        }
    }

    public void sendMessage(byte[] data) {
        Logger.info(tag, "sendMessageDefault...");
        session.sendMessage(data, 0);
    }

    public void sendMessageNoReply(byte[] data) {
        Logger.info(tag, "sendMessageWithNoReply...");
        session.sendMessage(data, 1);
    }

    public void sendAfterAck() {
        Logger.info(tag, " sentMessageAfterReceiveAck");
        // Posting to the main looper makes the next send run on the main thread, after the current
        // ack handling returns.
        Handler localHandler = new Handler(Looper.getMainLooper());
        localHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (commandQueue != null) {
                        CommandMessage localCommandMessage = commandQueue.peek();
                        // Sends only when the head command exists, has a message and a nonzero
                        // length; an empty queue is a no-op.
                        if ((localCommandMessage != null) && (!localCommandMessage.isMessageNull()) && (localCommandMessage.getMessageLength() != 0))
                            commandQueue.sendNextCommand();
                    }
                } catch (Exception localException) {
                    // Exceptions are logged and swallowed, so a failed send does not escape the
                    // posted task.
                    localException.printStackTrace();
                    Logger.error(tag, " sentMessageAfterReceiveAck: " + localException.getMessage());
                }
            }
        });
    }

    public void requestMaxCredit() {
        Handler localHandler = new Handler(Looper.getMainLooper());
        // The command is queued 1 ms later on the main thread. The credit state turns REQUESTING
        // when the command is queued, not when it is sent.
        localHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commandQueue.enqueue(new CommandMessage((byte) 68)).onStart();
                session.setMaxCreditState(MaxCreditLimitState.REQUESTING);
                Logger.info(tag, "requestMaxCreditTransferLimit added to Queue");
            }
        }, 1L);
    }

    public void requestBalances() {
        Handler localHandler = new Handler(Looper.getMainLooper());
        localHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commandQueue.enqueue(new CommandMessage((byte) 24)).onStart();
                session.setBalanceState(BalanceState.REQUESTING);
                Logger.info(tag, "requestBalances added to Queue");
            }
        }, 5L);
    }

    protected void setStatus(PlayerProfileState state) {
        session.setPlayerProfileState(state);
    }

    public void transferFunds(CommandDefinitions.SourceSystem source, CommandDefinitions.SourceSystem target, CommandDefinitions.FundType fundType, int amount, String currency) {
        // The parameters go into TransferContext's static fields, which are shared process-wide,
        // before command 19 is queued 5 ms later. A second call made before then overwrites them.
        TransferContext.sourceId = source.getCode();
        TransferContext.targetId = target.getCode();
        TransferContext.kind = fundType.getCode();
        TransferContext.amount = amount;
        TransferContext.currency = currency;
        Handler localHandler = new Handler(Looper.getMainLooper());
        localHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commandQueue.enqueue(new CommandMessage((byte) 19)).onStart();
                session.setTransferState(TransferState.TRANSFERRING);
                Logger.info(tag, "transferFunds added to Queue");
            }
        }, 5L);
    }

    public static void setReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public byte getCommandId() {
        return commandId;
    }

    public BleCardConnection getSession() {
        return session;
    }

    public void setPendingCommand(CommandMessage command) {
        // The next P2P ack carrying this command's sequence number is swallowed and clears this
        // field.
        pendingCommand = command;
    }
}
