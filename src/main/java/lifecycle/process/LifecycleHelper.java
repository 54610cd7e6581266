package lifecycle.process;

/**
 * Only keeps a reference to its owning ProcessLifecycle.
 */
final class LifecycleHelper {
    final ProcessLifecycle owner;

    LifecycleHelper(ProcessLifecycle paramProcessLifecycle) {
        owner = paramProcessLifecycle;
    }
}
