package app.core2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background worker: tasks run one at a time, in the order given, on a single daemon
 * thread.
 */
public final class TaskExecutor
{
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor( r -> {
        Thread thread = new Thread( r, "GIBSDK Task Thread" );
        thread.setDaemon( true );
        return thread;
    } );

    private TaskExecutor() {}

    public static TaskExecutor getInstance()
    {
        return INSTANCE;
    }

    public void execute( Runnable task )
    {
        executor.execute( task );
    }
}
