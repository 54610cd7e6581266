/*
 * Opens a new session. It resets the packet sequence, turns keep alive and restart mode back on
 * and marks the session as CREATING. After a 25 ms delay on the main thread, it queues a version
 * request with a 1000 ms acknowledgement timeout. Whatever the outcome, onFinished reports success
 * to the base class and moves on to InitKeyExchangeState.
 */
package conn.state;

import android.os.Handler;
import android.os.Looper;
import app.message.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import logging.Logger;
import common.SessionStatus;

public class VersionInfoState extends ConnState {

    public VersionInfoState(BleCardConnection session) {
        super(session);
        this.expectedCommands = new byte[]{(byte) 0x80};
        Logger.debug(tag, "===============VersionInfoState constructor===============");

        this.commandId = (byte) 0x80;
        ready = false;
        Packet.resetSequence();
        KeepAliveState.enableKeepAlive();
        KeepAliveState.enableRestartMode();
        session.setSessionState(SessionStatus.CREATING);

        // Send the version request shortly after, on the main thread
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ackHandler.setTimeout(1000);
                commandQueue.enqueue(new CommandMessage((byte) 16, true)).onStart();
            }
        }, 25);
    }

    @Override
    public void onFinished(boolean status) {
        // The status argument is ignored and true is always passed up, so a timed-out request
        // still moves on to the key exchange.
        super.onFinished(true);
        // After the version info go on to the key exchange
        this.session.setActiveState(new InitKeyExchangeState(this.session));
    }
}
