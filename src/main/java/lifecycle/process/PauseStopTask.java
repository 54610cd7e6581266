/*
 * Runs the pause check before the stop check because the pause sets the flag that the stop
 * requires.
 */
package lifecycle.process;

final class PauseStopTask implements Runnable {
    final ProcessLifecycle owner;

    PauseStopTask(ProcessLifecycle owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dispatchPauseIfNeeded();
        owner.dispatchStopIfNeeded();
    }
}
