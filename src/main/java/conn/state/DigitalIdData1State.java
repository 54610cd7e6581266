/*
 * Connection state that queues command 65 when it is built and moves to DigitalIdData2State on the
 * first P2P ack it receives. On failure it publishes a communication error and lets the base class
 * tear the connection down.
 */
package conn.state;

import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import events.ErrorEvent;
import logging.Logger;
import protocol.Message;

public class DigitalIdData1State extends ConnState {
    public DigitalIdData1State(BleCardConnection session) {
        super(session);
        Logger.info(tag, "DigitalIdData1State constructor");
        commandQueue.enqueue(new CommandMessage((byte) 65)).onStart();
        Logger.info(tag, "Enqueued DigitalIdData1 message to outQueue");
    }

    @Override
    public void onFinished(boolean status) {
        if (status) {
            session.setActiveState(new DigitalIdData2State(session));
        } else {
            BleCardConnection.notifyError(new ErrorEvent<>(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Communication error. No response from Gaming Machine."));
            Logger.info(tag, "Setting DigitalIdData1State as false");
            super.onFinished(false);
        }
    }

    @Override
    public void onReceive(byte[] data) {
        // The base handling runs first, then the bytes are parsed again. Any P2P ack counts as
        // success, even one swallowed for a pending command.
        super.onReceive(data);
        Message msg = new Message(data);
        if (msg.isP2pAck())
            onFinished(true);
    }
}
