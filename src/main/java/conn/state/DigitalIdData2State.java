/*
 * Second step of the digital-id exchange: it queues command 66 when it is built and hands over to
 * EncryptedKeySignatureState when a P2P ack arrives.
 */
package conn.state;

import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import events.ErrorEvent;
import logging.Logger;
import protocol.Message;

public class DigitalIdData2State extends ConnState {
    public DigitalIdData2State(BleCardConnection session) {
        super(session);
        Logger.info(tag, "DigitalIdData2State constructor");
        commandQueue.enqueue(new CommandMessage((byte) 66)).onStart();
        Logger.info(tag, "Enqueued DigitalIdData2 message to outQueue");
    }

    @Override
    public void onFinished(boolean status) {
        // Success skips the base onFinished, so nothing is torn down before the next state takes
        // over. Failure reports the error first, then the base class closes the connection.
        if (status) {
            session.setActiveState(new EncryptedKeySignatureState(session));
        } else {
            BleCardConnection.notifyError(new ErrorEvent<>(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Communication error. No response from Gaming Machine."));
            Logger.info(tag, "Setting DigitalIdData2State as false");
            super.onFinished(false);
        }
    }

    @Override
    public void onReceive(byte[] data) {
        super.onReceive(data);
        Message msg = new Message(data);
        if (msg.isP2pAck())
            onFinished(true);
    }
}
