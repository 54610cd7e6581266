package conn.state;

import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import devicetools.ConnectionSettings;
import core.Logger;
import core.SessionStatus;

public class ClientExchangeState extends ConnState {
    public ClientExchangeState(BleCardConnection paramBleCardConnection) {
        super(paramBleCardConnection);
        // Set after super, so only this id passes isExpectedCommand in this state.
        expectedCommands = new byte[]{-122};
        Logger.info(tag, "===========ClientExchangeState constructor========");
        commandId = -122;
        session.setTransferState(SessionStatus.CREATING);
        commandQueue.enqueue(new CommandMessage((byte) 22)).onStart();
        Logger.info(tag, "cq.executeNextCommand() called");
    }

    @Override
    public void onFinished(boolean paramBoolean) {
        // super runs first, so on false the connection is already torn down.
        super.onFinished(paramBoolean);
        if (paramBoolean) {
            // Next state: ValidateKeyState when a max interval is set and security is on.
            // Otherwise DigitalIdData1State when there is a non-empty device id and a low
            // threshold. Otherwise StartConnState.
            if ((ConnectionSettings.getInstance() != null) && (ConnectionSettings.getInstance().getMaxConnectionInterval() != null) && (ConnectionSettings.getInstance().getSecuritySetting())) {
                Logger.info(tag, "Intermediate Security key available");
                session.setActiveState(new ValidateKeyState(session));
            } else if ((ConnectionSettings.getInstance() != null) && (ConnectionSettings.getInstance().getDeviceId() != null) && (ConnectionSettings.getInstance().getLowThreshold() != null) && (ConnectionSettings.getInstance().getDeviceId().length() > 0)) {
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
