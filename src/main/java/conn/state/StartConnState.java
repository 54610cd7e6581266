package conn.state;

import app.message.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import logging.Logger;
import common.PlayerProfileState;
import common.SessionStatus;
import devicetools.ConnectionSettings;
import events.ErrorEvent;

/**
 * Sends the start-session message and, on success, carries on with keep-alive or ends the session,
 * depending on restart mode.
 */
public class StartConnState extends ConnState {

    public StartConnState(BleCardConnection session) {
        super(session);
        Logger.debug(tag, "StartConnState constructor");
        this.setStatus(PlayerProfileState.UNAVAILABLE);

        TransferContext.clear();

        // Accepted messages on this state
        expectedCommands = new byte[]{(byte) 0x81, (byte) 0x84, (byte) 0x82};
        this.commandId = (byte) 0x81;


        // If there is no security just reset the sequence
        if (!BleCardConnection.encryptionEnabled) {
            // Without encryption the packet sequence starts again here and ready is cleared.
            Packet.resetSequence();
            ready = false;
        }

        // Enable keep alive and restart mode
        KeepAliveState.enableKeepAlive();
        // Both flags are static, so this undoes a disableRestartMode() left over from an earlier
        // session.
        KeepAliveState.enableRestartMode();

        ackHandler.setTimeout(ConnectionSettings.getMinConnectionInterval());


        // Enqueue the start session message
        commandQueue.enqueue(new CommandMessage((byte) 17)).onStart();
        Logger.debug(tag, "Enqueued StartConnection message to outQueue");
    }

    @Override
    public void onFinished(boolean status) {

        // Success counts only when no reply is pending.
        if ( status && !replyPending) {


            // Destroy
            this.destroy();

            // With restart mode on the session carries on, else it ends
            if (KeepAliveState.isRestartMode()) {
                // This branch sets no new active state itself and leaves that to
                // session.startReadingRssi().
                this.session.startReadingRssi();
                this.session.setSessionState(SessionStatus.CREATED);
            } else {
                this.session.setActiveState(new EndConnState(this.session));
            }
        } else if (replyPending) {
            // A pending reply fails the state without raising an error event.
            Logger.warn(tag, "Already handled in when processing SessionStartAck");
            Logger.debug(tag, "Setting conn state as " + false);

            super.onFinished(false);

        } else {
            // No valid reply arrived, so listeners get a communication error before the state
            // fails.
            BleCardConnection.notifyError(new ErrorEvent<>(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Communication error. No response from Gaming Machine."));


            Logger.debug(tag, "Setting conn state as " + false);

            super.onFinished(false);
        }
    }
}
