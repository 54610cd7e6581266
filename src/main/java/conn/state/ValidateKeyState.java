/*
 * Sends a validate key command as soon as it is built and then waits for a peer-to-peer
 * acknowledgement. On an acknowledged reply, the session moves to DigitalIdData1State when a
 * security setting with a non-empty id and a key exists, and otherwise restarts the handshake with
 * StartConnState. A failure reports a communication error and then falls back to the base
 * handling.
 */
package conn.state;

import app.message.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import logging.Logger;
import devicetools.ConnectionSettings;
import events.ErrorEvent;
import protocol.Message;

public class ValidateKeyState extends ConnState {

    public ValidateKeyState(BleCardConnection session) {
        super(session);
        Logger.debug(tag, "ValidateKeyState constructor");

        commandQueue.enqueue(new CommandMessage((byte) 1, (byte) 25, Packet.getSequence())).onStart();
        Logger.debug(tag, "Enqueued validate key message to outQueue");
    }

    @Override
    public void onFinished(boolean status){

        // With security settings go on to the digital id, else start a new connection
        if (status) {
            // Each part is checked for null before it is used. An empty id counts as having no
            // setting, while an empty key still passes.
            if (ConnectionSettings.getSecuritySetting() != null && ConnectionSettings.getSecuritySetting().getId() != null && ConnectionSettings.getSecuritySetting().getKey() != null && ConnectionSettings.getSecuritySetting().getId().length() > 0) {
                this.session.setActiveState(new DigitalIdData1State(this.session));
            } else {
                this.session.setActiveState(new StartConnState(this.session));
            }
        } else {
            BleCardConnection.notifyError(new ErrorEvent<>(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Communication error. No response from Gaming Machine."));


            Logger.debug(tag, "Setting ValidateKey State as " + false);

            super.onFinished(false);
        }
    }


    @Override
    public void onReceive(byte[] data) {
        // The base class processes the data first. Only after that is an acknowledgement taken as
        // success, and any other message leaves the state waiting.
        super.onReceive(data);
        Message msg = new Message(data);
        if (msg.isP2pAck()) {

            this.onFinished(true);
        }


    }
}
