/*
 * Queues replies to messages received from the machine. A 250 ms timer, started in the
 * constructor, sends the message built by CommandRegistry.createAckMessage for the head's sequence
 * number on each tick, until onReplyReceived removes the head. enqueueReply sets the static
 * replyPending flag, which OutCommandQueue.sendNextCommand reads to hold back outgoing commands,
 * and onReplyReceived clears it when it takes the last entry. When the removed entry's id equals
 * connection.getCommandId, the connection is marked finished with success.
 */
package command;

import conn.state.ConnState;
import logging.Logger;
import protocol.Message;

import java.util.concurrent.TimeUnit;

public class InCommandQueue extends BaseCommandQueue {
    /**
     * Static, so every instance shares it, and each new InCommandQueue resets it to false.
     */
    public static boolean replyPending;

    public InCommandQueue(ConnState connectionState) {
        super(connectionState);
        tag = "InCommandQueue";
        timeoutMillis = 250;
        replyPending = false;
        startTimer();
    }

    /**
     * each tick sends the reply for the first queued message
     */
    @Override
    protected void startTimer() {
        // Unlike the base timer, this one never calls retry: each tick only calls sendNext, so an
        // empty queue costs just a size check.
        this.timer = io.reactivex.Observable.interval(timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long l) {
                        sendNext();
                    }
                });
    }

    public void enqueueReply(Message message) {
        if (message == null || queue == null) {
            return;
        }
        // Copies the incoming message's type, id and sequence number. sendNext uses the sequence
        // number for the ack and the id for logging and for the terminating check.
        CommandMessage commandMessage = new CommandMessage(message.getMessageType(), message.getCommandId(), message.getSequenceNum());
        Logger.info(tag, "replying to a message with id: " + message.getCommandId() + " and sequence: " + message.getSequenceNum());
        queue.add(commandMessage);
        replyPending = true;
    }

    /**
     * send the acknowledgement for the first queued message to the egm
     */
    public void sendNext() {
        if (queue == null || queue.size() == 0) {
            return ;
        }
        CommandMessage command = peek();
        if (command == null) {
            Logger.info(tag, "message is null");
            return;
        }
        // The head stays queued after it is sent, so it is sent again on every tick until
        // onReplyReceived or a retry cycle removes it.
        CommandMessage response = CommandRegistry.createAckMessage(command.getSequenceNum());
        Logger.debug(tag, ".\n" + "Sending " + CommandDefinitions.describeP2pType(response.getMessageType()) + " for " + CommandDefinitions.describeMessageType(command.getCommandId()) + " and SN: " + command.getSequenceNum());
        connection.sendMessage(response.getMessageBytes());
    }


    public void onReplyFailed() {
        Logger.error(tag, "sending message with reply unsuccessful");
        // The base retry counts the head's own retries, and after three of them the whole queue is
        // cleared and the connection is reported as failed.
        retry();
    }

    public void onReplyReceived() {
        if (queue == null || queue.size() == 0) {
            return ;
        }
        // Replies still queued behind this one keep the out queue waiting.
        replyPending = queue.size() > 1;
        CommandMessage message = pollNext();
        Logger.debug(tag, "sending message with reply success");
        // The check compares only command ids. For example, if connection.getCommandId is 0x12 and
        // the removed reply was for a 0x12 message, success is reported.
        if(message!=null && message.getCommandId() == connection.getCommandId()) {
            Logger.info(tag, "setting connection state finished as TRUE | for terminating command: " + connection.getCommandId());
            connection.onFinished(true);
        }
    }
}
