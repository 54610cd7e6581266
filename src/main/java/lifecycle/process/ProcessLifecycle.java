package lifecycle.process;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class ProcessLifecycle
        implements LifecycleOwner {
    /**
     * One process-wide instance; the private constructor prevents others.
     */
    private static final ProcessLifecycle instance = new ProcessLifecycle();
    final LifecycleHelper helper = new LifecycleHelper(this);
    private final Runnable delayedPauseTask = new PauseStopTask(this);
    private boolean firstStartPending = true;
    private int resumedCount = 0;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private boolean stopPending = true;
    private int startedCount = 0;

    private ProcessLifecycle() {
    }

    public static LifecycleOwner getInstance() {
        return instance;
    }

    final void dispatchPauseIfNeeded() {
        // Pause is sent only when resumedCount is zero. Setting firstStartPending is what later
        // allows the stop event.
        if (resumedCount == 0) {
            firstStartPending = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    final void dispatchStopIfNeeded() {
        // Stop needs both a zero start count and a preceding pause that set firstStartPending.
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
