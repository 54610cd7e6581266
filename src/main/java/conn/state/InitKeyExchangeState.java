/*
 * First state of a session. It clears the shared ready flag, restarts packet numbering, turns on
 * keep-alive and restart mode, marks the session CREATING and queues its opening command 1 ms
 * later. Success hands over to ClientExchangeState.
 */
package conn.state;

import android.os.Handler;
import android.os.Looper;

import app.message.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import logging.Logger;
import common.SessionStatus;

public class InitKeyExchangeState extends ConnState {
    public InitKeyExchangeState(BleCardConnection session) {
        super(session);
        expectedCommands = new byte[]{-123};
        Logger.info(tag, "===============InitKeyExchangeState constructor===============");
        commandId = -123;
        ready = false;
        Packet.resetSequence();
        KeepAliveState.enableKeepAlive();
        KeepAliveState.enableRestartMode();
        session.setSessionState(SessionStatus.CREATING);
        // The sequence number is read when the posted task runs on the main thread, so it reflects
        // the reset above.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                commandQueue.enqueue(new CommandMessage((byte) 1, (byte) 21, Packet.getSequence())).onStart();
                Logger.info(tag, "cq.executeNextCommand() called");
            }
        }, 1L);
    }

    @Override
    public void onFinished(boolean status) {
        super.onFinished(status);
        if (status) {
            session.setActiveState(new ClientExchangeState(session));
        } else {
            Logger.info(tag, "Setting conn state as false");
        }
    }
}
