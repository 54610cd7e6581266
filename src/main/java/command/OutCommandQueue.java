/*
 * Sends queued commands one at a time and waits for a matching ack before the next one goes out.
 * sendNextCommand sends the head only when neither waitingForAck nor InCommandQueue.replyPending
 * is set, and it stamps the current Packet sequence on the head first. onAck removes the entry
 * with the ack's sequence number and clears the flag. The inherited timer calls retry every 1000
 * ms. Each retry clears waitingForAck so that a later sendNextCommand resends the head, and after
 * three retries it raises a communication error and fails the connection. onStart starts the first
 * send on the main thread.
 */
package command;

import android.os.Handler;
import android.os.Looper;

import ble.cardreader.BleCardConnection;
import conn.state.ConnState;
import devicetools.StringUtils;
import events.ErrorEvent;
import logging.Logger;
import protocol.Message;
import app.message.Packet;

import java.util.Arrays;

public class OutCommandQueue extends BaseCommandQueue {
    private AckListener listener;
    /**
     * Static, so it is shared across instances, and it is reset to false by each new
     * OutCommandQueue and by clear.
     */
    public static boolean waitingForAck;

    public OutCommandQueue(ConnState connectionState) {
        super(connectionState);
        tag = "OutCommandQueue";
        timeoutMillis = 1000;
        waitingForAck = false;
    }

    private void notifyListener(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void clear() {
        // super.clear sets the queue to null, so afterwards enqueue does nothing and
        // sendNextCommand only restarts the timer.
        super.clear();
        waitingForAck = false;
    }

    /**
     * retry the first message, or report a communication error after the maximum retries
     */
    public void retry() {
        CommandMessage first = null;
        if (queue != null) {
            first = peek();
        }
        if (first != null && first.getRetries() < maxRetries) {
            first.incrementRetries();
            pollNext();
            pushFront(first);
            // Clearing the flag lets the next sendNextCommand resend the head. Because its retries
            // are now above 0, setSequenceNum keeps its old sequence number.
            waitingForAck = false;
        } else if (first != null && first.getRetries() >= maxRetries) {
            connection.getSession();
            // The error event is raised before onFinalError clears the queue and reports failure
            // to the connection.
            BleCardConnection.notifyError(new ErrorEvent<>(ErrorEvent.ErrorKind.COMMUNICATIONERROR,
                    "Communication error. No response from Gaming Machine."));
            onFinalError();
        }
    }

    public CommandMessage onAck(Message p2PMessage) {
        try {
            if (queue == null || queue.size() == 0) {
                waitingForAck = false;
                notifyListener(false);
                return null;
            }
            for (CommandMessage commandMessage : queue) {
                // Matching uses the sequence number alone, wherever the entry sits. For example,
                // an ack with SN 7 removes the queued command stamped 7. startTimer restarts the
                // retry period before the removal.
                if (p2PMessage.getSequenceNum() == commandMessage.getSequenceNum()) {
                    Logger.debug(tag, "Received P2PAck for " + CommandDefinitions.describeMessageType(commandMessage.getCommandId()) + " with SN: " + commandMessage.getSequenceNum());
                    startTimer();
                    CommandMessage removed = remove(commandMessage);
                    if (removed != null) {
                        removed.resetRetries();
                    }
                    waitingForAck = false;
                    notifyListener(true);
                    return removed;
                }
            }
            if (queue.size() == 0) {
                startTimer(); // restarts the send next process
            }
            // An ack that matches nothing leaves waitingForAck set, so the head stays blocked
            // until a timer retry clears the flag.
            notifyListener(false);
            return null;
        } catch (Exception e) {
            Logger.error(tag, "Error at onReceivedP2pAck()");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * send the first queued command unless an ack or a reply is still pending
     */
    public void sendNextCommand() {
        if (queue == null) {
            startTimer();
            return;
        }
        CommandMessage command = peek();
        // With no sendable head, including a type 0x82 message or one whose build failed, nothing
        // is sent and only the timer is restarted.
        if (command == null || command.isMessageNull() || command.getMessageLength() == 0) {
            Logger.debug(tag, "##########restartTimer when there is no message");
            startTimer();
            return;
        }
        if (waitingForAck || InCommandQueue.replyPending) {
            return;
        }
        // For 0x15, which describeMessageType names INITIATE_KEY_EXCHANGE, the shared sequence is
        // advanced before it is stamped on the command.
        if (command.getCommandId() == (byte)0x15) {
            Packet.incrementSequence();
        }
        // This takes effect only for a command that has not yet been retried; see setSequenceNum.
        command.setSequenceNum(Packet.getSequence());
        Logger.debug(tag, ".\n===================================================================\n Sending " + CommandDefinitions.describeMessageType(command.getCommandId())
                + "\n Command Id as Byte: " + StringUtils.toPrefixedHex(command.getCommandId()) + "\n SN: " + command.getSequenceNum()

                + "\n DataFrame: " + StringUtils.toHexString(Arrays.copyOfRange(command.getResponseData(), 0, command.getResponseData().length))
                + "\n Full Message: " + StringUtils.toHexString(command.getMessageBytes())
                + "\n===================================================================");


        connection.sendMessageNoReply(command.getMessageBytes());

        waitingForAck = true;
        // A command that needs no ack is handed to the connection as pending and leaves the queue
        // at once. The flag is cleared so the next command can go, and the timer restarts with a
        // full period.
        if (!command.isWaitForAck()) { // don't wait for ack
            Logger.debug(tag, "##########isWaitForP2PAck");
            connection.setPendingCommand(command);
            pollNext();
            startTimer();
            waitingForAck = false;
        }


    }


    @Override
    public void onStart() {
        // Posting to the main looper runs the first send on the thread where the timer ticks are
        // observed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendNextCommand();
            }
        });
    }

    public interface AckListener {
        void onResult(boolean result);
    }


}
