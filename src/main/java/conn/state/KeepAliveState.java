/*
 * Keeps a card connection alive by queueing a keep alive command once a second while this state is
 * active. The constructor either starts the repeating timer or, when restart mode is off, hands
 * the session straight to EndConnState. The two static flags, keepAliveEnabled and restartMode,
 * are shared by every instance and are switched on by other states, such as StartConnState and
 * VersionInfoState, before this one is built. The Rx subscription keeps firing until it is
 * disposed, so destroy has to run when the state is left.
 */
package conn.state;

import app.message.Packet;
import ble.cardreader.BleCardConnection;
import command.CommandMessage;
import logging.Logger;
import java.util.concurrent.TimeUnit;

public class KeepAliveState extends ConnState {
    /**
     * Handle of the running interval subscription. It is null while no timer runs, and it is
     * disposed and cleared both on restart and in destroy.
     */
    protected io.reactivex.disposables.Disposable timeoutSubscription;

    /**
     * Static, so every KeepAliveState and every caller of the static setters share one value. It
     * is set back to true each time the timer restarts.
     */
    private static boolean keepAliveEnabled = true;
    private static boolean restartMode = true;


    public KeepAliveState(BleCardConnection session) {
        super(session);
        Logger.debug(tag, "KeepAliveConnState constructor");
        this.expectedCommands = new byte[]{(byte) 0x87, (byte) 0x88, (byte) 0x83,
                (byte) 0x84, (byte) 0x90, (byte) 0x89, (byte) 0x82};
        this.commandId = (byte) 0x87;

        // With restart mode off, no timer is ever started and the state replaces itself with
        // EndConnState at once, so no keep alive is sent.
        if (restartMode) {
            Logger.debug(tag, "initializing keep alive sess!");
            restartTimer();
        } else {
            Logger.debug(tag, "ending session because restartmode is off!");
            this.session.setActiveState(new EndConnState(this.session));
        }
    }

    // Starts sending a keep alive message every second
    private void restartTimer() {
        KeepAliveState.enableKeepAlive();
        // Disposing an earlier subscription first keeps at most one timer per instance. Without
        // it, a second call would send two keep alives every second.
        if (this.timeoutSubscription != null) {
            this.timeoutSubscription.dispose();
            this.timeoutSubscription = null;
        }
        Logger.debug(tag, "restart timeoutDisposable" );

        // The first tick comes after 1 ms and then one every 1000 ms. Ticks are made on the io
        // scheduler but delivered on the Android main thread, so sendKeepAlive runs on the main
        // thread, and the tick count is ignored.
        timeoutSubscription = io.reactivex.Observable.interval(1L, 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long task) {
                sendKeepAlive();
            }
        });
    }

    private void disposeTimer() {
        if (this.timeoutSubscription != null ) {
            this.timeoutSubscription.dispose();
            this.timeoutSubscription = null;
        }
    }

    // Override for calling the disposeTimer() in KeepAliveConnState
    @Override
    public void destroy(){
        super.destroy();
        disposeTimer();
    }

    @Override
    public void onFinished(boolean status) {
        // A failed command goes to the base handling. A success keeps this state and its timer
        // running, unless restart mode was turned off in the meantime; then the session moves to
        // EndConnState.
        if (!status) {
            Logger.debug(tag, "Setting conn state as " + status);

            super.onFinished(status);

        } else {
            Logger.debug(tag, "restarting keep alive sess!");
            if (!restartMode) {
                this.session.setActiveState(new EndConnState(this.session));
            }
        }
    }

    public void sendKeepAlive(){
            // The 2500 ms acknowledgement timeout is set again before every send, and it is longer
            // than the 1000 ms gap between sends.
            ackHandler.setTimeout(2500);

            Logger.debug(tag, "initKeepAlive - KeepAlive message added to Queue");
            commandQueue.enqueue(new CommandMessage((byte) 1, (byte) 23, Packet.getSequence(), true)).onStart();
    }

    public static void enableKeepAlive() {
        keepAliveEnabled = true;
    }

    /**
     * Turning restart mode off only affects later constructions and later successful onFinished
     * calls; a timer that is already running keeps going.
     */
    public static void disableRestartMode() {
        restartMode = false;
    }
    public static void enableRestartMode() {
        restartMode = true;
    }

    public static void disableKeepAlive() {
        keepAliveEnabled = false;
    }


    public static boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }
    public static boolean isRestartMode() { return restartMode; }
}
