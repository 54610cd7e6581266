/*
 * Single process-wide LifecycleOwner that turns the counts of started and resumed activities into
 * one ON_START, ON_RESUME, ON_PAUSE, ON_STOP sequence for the whole app. Pause is sent only after
 * a 700 ms delay, so an activity replaced during a configuration change produces no events.
 */
package lifecycle.process;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class ProcessLifecycle
        implements LifecycleOwner {
    private static final ProcessLifecycle instance = new ProcessLifecycle();
    private static final long PAUSE_DELAY_MS = 700;
    final LifecycleHelper helper = new LifecycleHelper(this);
    private final Runnable delayedPauseTask = new PauseStopTask(this);
    /**
     * True once ON_PAUSE has been sent, and before the first ON_RESUME; ON_STOP waits for it.
     */
    private boolean firstStartPending = true;
    private int resumedCount = 0;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    /**
     * True while ON_STOP is the last start/stop event sent; it gates ON_START.
     */
    private boolean stopPending = true;
    private int startedCount = 0;
    /**
     * Null until attach; the activity callbacks are registered only after it is set.
     */
    private Handler handler;

    private ProcessLifecycle() {
    }

    public static LifecycleOwner getInstance() {
        return instance;
    }

    /**
     * Attaches the one instance to the application once: sends ON_CREATE and counts its activities
     * from then on.
     */
    public static void attach(Context context) {
        if (instance.handler != null) {
            return;
        }
        instance.handler = new Handler(Looper.getMainLooper());
        instance.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance.helper);
    }

    final void activityStarted() {
        startedCount++;
        // Only the first activity started after a stop sends ON_START; a second activity sends
        // nothing.
        if (startedCount == 1 && stopPending) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            stopPending = false;
        }
    }

    final void activityResumed() {
        resumedCount++;
        if (resumedCount == 1) {
            if (firstStartPending) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                firstStartPending = false;
            } else {
                // Resumed again before the delayed pause ran: nothing is sent.
                handler.removeCallbacks(delayedPauseTask);
            }
        }
    }

    final void activityPaused() {
        resumedCount--;
        if (resumedCount == 0) {
            // Waits out a configuration change, whose new activity resumes within the delay.
            handler.postDelayed(delayedPauseTask, PAUSE_DELAY_MS);
        }
    }

    final void activityStopped() {
        startedCount--;
        // Example: rotation stops the old activity with startedCount 0, but firstStartPending is
        // still false because the pause is delayed, so no ON_STOP is sent. The new activity's
        // start and resume then cancel the pending pause.
        dispatchStopIfNeeded();
    }

    final void dispatchPauseIfNeeded() {
        if (resumedCount == 0) {
            firstStartPending = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    final void dispatchStopIfNeeded() {
        if ((startedCount == 0) && (firstStartPending)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            stopPending = true;
        }
    }

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }
}
