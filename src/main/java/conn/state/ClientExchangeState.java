/*
 * Connection state that queues command 22 when it is built and, once it finishes with success,
 * chooses the next state from the security setting in ConnectionSettings. It accepts only data
 * frames with command id -122, plus -128, which every state accepts.
 */
package conn.state;

import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import devicetools.ConnectionSettings;
import logging.Logger;
import common.SessionStatus;

public class ClientExchangeState extends ConnState {
    public ClientExchangeState(BleCardConnection session) {
        super(session);
        // This replaces the base list, so data frames with any other id are logged and dropped.
        expectedCommands = new byte[]{-122};
        Logger.info(tag, "===========ClientExchangeState constructor========");
        commandId = -122;
        session.setSessionState(SessionStatus.CREATING);
        commandQueue.enqueue(new CommandMessage((byte) 22)).onStart();
        Logger.info(tag, "cq.executeNextCommand() called");
    }

    @Override
    public void onFinished(boolean status) {
        // The base call runs first, so a failure tears the connection down; only success goes on
        // to choose a state.
        super.onFinished(status);
        if (status) {
            // Next state: ValidateKeyState when the security setting holds an intermediate
            // security key. Otherwise DigitalIdData1State when it has a non-empty id and a key.
            // Otherwise StartConnState.
            if ((ConnectionSettings.getSecuritySetting() != null) && (ConnectionSettings.getSecuritySetting().getCertificate() != null)) {
                Logger.info(tag, "Intermediate Security key available");
                session.setActiveState(new ValidateKeyState(session));
            } else if ((ConnectionSettings.getSecuritySetting() != null) && (ConnectionSettings.getSecuritySetting().getId() != null) && (ConnectionSettings.getSecuritySetting().getKey() != null) && (ConnectionSettings.getSecuritySetting().getId().length() > 0)) {
                Logger.info(tag, "DigitalId is available");
                session.setActiveState(new DigitalIdData1State(session));
            } else {
                session.setActiveState(new StartConnState(session));
            }
        } else {
            Logger.info(tag, "Setting conn state as false");
        }
    }
}
