/*
 * Final state of a session. When built, it queues a command made from 1, 18 and the current packet
 * sequence, marks the session ENDING and bounds the ack wait with the configured timeout. Whatever
 * the outcome, onFinished clears every queue and leaves the session with no active state.
 */
package conn.state;

import ble.cardreader.BleCardConnection;
import command.CommandDefinitions;
import command.CommandMessage;
import devicetools.ConnectionSettings;
import events.ErrorEvent;
import app.message.Packet;
import common.BalanceState;
import logging.Logger;
import common.MaxCreditLimitState;
import common.SessionStatus;

public class EndConnState extends ConnState {
    private final String stateName = "EndConnState";

    public EndConnState(BleCardConnection session) {
        super(session);
        Logger.info("EndConnState", "EndConnState constructor");
        commandId = -126;
        // Only these four ids are accepted, plus -128.
        expectedCommands = new byte[]{-126, -120, -119, -112};
        ackHandler.setTimeout(ConnectionSettings.getTimeout());
        commandQueue.enqueue(new CommandMessage((byte) 1, (byte) 18, Packet.getSequence())).onStart();
        session.setSessionState(SessionStatus.ENDING);
    }

    @Override
    public void onFinished(boolean status) {
        if (status) {
            Logger.info("EndConnState", "disconnecting gatt server, removing all timers");
            session.setSessionState(SessionStatus.ENDED);
            session.setBalanceState(BalanceState.IDLE);
            session.setMaxCreditState(MaxCreditLimitState.IDLE);
        } else {
            // A failure while inSession is still true is recorded as the device having gone out of
            // range; otherwise the timeout is reported as a session error.
            if (session.inSession) {
                session.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONDISCONNECTEDDUETODEVICENOTINRANGE);
            } else {
                session.reportSessionError(new ErrorEvent<>(ErrorEvent.SessionErrorKind.SESSIONENDINGERROR, "Session end timed out. Please check Gaming Machine for status."));
            }
            Logger.info("EndConnState", "Setting conn state as false");
            super.onFinished(false);
        }
        // This runs on both paths, after the base teardown on failure, so no queue outlives the
        // session.
        clearHandlers();
        session.setActiveState(null);
    }
}
