/*
 * Gives an out-of-range connection ten seconds before the session ends. The constructor sets a
 * 3333 ms acknowledgement timeout and schedules a one-shot java.util.Timer whose task calls
 * onFinished(false). onFinished ignores its status, moves the session to EndConnState and sets
 * inSession to true, while destroy cancels the task and the timer.
 */
package conn.state;

import ble.cardreader.BleCardConnection;
import logging.Logger;
import java.util.Timer;
import java.util.TimerTask;

public class OutOfRangeState extends ConnState{
    private Timer timer;
    private TimerTask task;
    private final int timeoutMs = 10000;

    public OutOfRangeState(BleCardConnection session) {
        super(session);

        Logger.debug("OutRangeState", " Out Of Range State Constructor");
        this.ackHandler.setTimeout(3333);


        startTimer();
    }

    private void startTimer() {
        this.timer = new Timer();
        this.task= new TimerTask() {
            @Override
            public void run() {
                onFinished(false);
            }
        };

        // The task runs once on the Timer's own background thread, not on the main thread, 10000
        // ms after construction.
        this.timer.schedule(this.task, timeoutMs);
    }


    @Override
    public void destroy(){

        super.destroy();
        // Errors raised while cancelling are logged, not thrown, so destroy still completes after
        // super.destroy.
        try {
            this.task.cancel();
            this.timer.cancel();
            this.timer.purge();
        } catch (Exception e) {
            Logger.error("OutRangeState", e.getMessage());

        }

    }
    @Override
    public void onFinished(boolean status) {

        Logger.debug("OutRangeState", "finished because of timer time out");
        this.session.setActiveState(new EndConnState(this.session));
        this.session.inSession = true;
    }


}
