/*
 * Tracks commands that wait for a response message from the machine, and matches each response to
 * its request through CommandRegistry.getRequestId. enqueueSent adds commands except those with
 * ids 0x13, 0x18 and 0x44. onMessageAck removes the first matching request and restarts the 2500
 * ms timer. Each timer tick and each unmatched response calls retry, which counts consecutive
 * calls in retryCount and reaches onFinalError on the third. onFinalError drops an ignorable head
 * and reports success, or otherwise clears the queue and reports failure.
 */
package command;

import conn.state.ConnState;
import logging.Logger;
import protocol.Message;

public class SentCommandQueue extends BaseCommandQueue {
    private int retryCount = 0;
    private boolean ignoreNextFailure = false;

    public SentCommandQueue(ConnState connectionState) {
        super(connectionState);
        tag = "SentCommandQueue";
        timeoutMillis = 2500;
        startTimer(); // prepare the timer
    }

    @Override
    public void retry() {
        // retryCount belongs to the queue and is separate from each message's retries. Three calls
        // without an onMessageAck between them, such as three timer ticks, end in onFinalError,
        // even if the head has been retried fewer times.
        retryCount++;
        if (retryCount >= 3) {
            retryCount = 0;
            Logger.error(tag, "Exhausted consecutive retries!");
            onFinalError();
            return;
        } else if (queue == null) {
            this.startTimer();
            return;
        }
        super.retry();
    }

    @Override
    public void onFinalError() {
        CommandMessage peek = null;
        if(queue!=null) {
            peek = peek();
        }
        // An ignorable head is removed and the connection is reported finished with success. The
        // timer restarts so that the next entry gets a full period.
        if (peek!=null && peek.isCanIgnoreAckFailure()) {
            new StringBuilder().append(peek.getCommandId()).append("  canIgnoreP2PMessageAckFailure  ").append(peek.isCanIgnoreAckFailure());
            queue.remove(peek);
            startTimer();
            connection.onFinished(true);
        } else {
            super.onFinalError();
        }


    }

    public void enqueueSent(CommandMessage message) {
        if (ignoreNextFailure) {
            new StringBuilder().append("Ignored to queue command with ID: ").append(message.getCommandId());
            ignoreNextFailure = false;
            return;
        }
        // Per describeMessageType, 0x13 is TRANSFER FUNDS, 0x18 is GET BALANCE and 0x44 is
        // MAX_CREDIT_TRANSFER_LIMIT, and these ids are never tracked here. A null message or a
        // cleared queue is also ignored.
        if (queue != null
                && message != null
                && (message.getCommandId()!=0x13)
                && (message.getCommandId()!=0x18)
                && (message.getCommandId()!=0x44)
                ) {
            new StringBuilder().append("Added to queue command with ID: ").append(message.getCommandId());
            queue.add(message);
        }
    }



    public boolean onMessageAck(Message msg) {
        retryCount = 0;
        Logger.info(tag, "received message ack");
        if(queue == null || peek() ==null){
            Logger.debug(tag,"nothing on queue to dequeue");
            return true;
        }
        if (msg == null) {
            Logger.error(tag, "received null message");
            retry();
            return false;
        }
        // These response ids count as received, since retryCount was already reset, but they leave
        // the queue untouched.
        if (msg.getCommandId()==(byte)0x84 || msg.getCommandId() == (byte)0x88 || msg.getCommandId() == (byte)0x83 || msg.getCommandId() == (byte)0x89 || msg.getCommandId() == (byte)0x90) {
            return true;
        } else { // response to command
            for (CommandMessage sent : queue) {
                if (sent == null) {
                    Logger.error(tag, "receive: msg is null");
                    retry();
                    return false;
                }
                Logger.info(tag,"command request id :" + sent.getCommandId()  +"command response id : "+msg.getCommandId() );
                // The response id is mapped back to a request id, and the first queued request
                // with that id is removed. The method returns right after the removal, so the loop
                // does not continue over the changed list.
                if (sent.getCommandId() == CommandRegistry.getRequestId(msg.getCommandId())) {
                    Logger.info(tag, "msg command ID |" + sent.getCommandId());

                    queue.remove(sent);
                    startTimer(); // restart timer
                    startTimer(); // restart timer
                    Logger.info(tag, "command request and response match! :" + sent.getCommandId());
                    return true;
                }
            }
            // Because retryCount was reset at the top, a mismatch alone brings it only to 1 and
            // never to the limit of three. The head's own retries still rise, and base retry ends
            // in onFinalError once they reach three.
            retry();
            Logger.warn(tag, "commandID NOT match! :" + msg.getCommandId());
            return false;
        }
    }


}
