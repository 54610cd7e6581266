package lifecycle.process;

final class PauseStopTask implements Runnable {
    final ProcessLifecycle owner;

    PauseStopTask(ProcessLifecycle paramProcessLifecycle) {
        owner = paramProcessLifecycle;
    }

    @Override
    public final void run() {
        owner.dispatchPauseIfNeeded();
        owner.dispatchStopIfNeeded();
    }
}
