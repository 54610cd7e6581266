/*
 * Turns the start and stop calls of a connectivity task into empty ACTION_START and ACTION_STOP
 * messages on this handler's own queue. The posting is handed to the shared TaskExecutor, so run
 * and stop may return before the message is queued.
 */
package app.core2;

import android.os.Handler;
import android.os.Looper;

import com.group_ib.sdk.MobileSdkService;

public class MessageHandler extends Handler implements ConnectivityTask
{
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;

    public final MobileSdkService service;

    /**
     * Uses the calling thread's Looper, so the thread that builds it must have one.
     */
    public MessageHandler( MobileSdkService service )
    {
        this.service = service;
    }

    public MessageHandler( MobileSdkService service, Looper looper )
    {
        super( looper );

        this.service = service;
    }

    @Override
    public void run()
    {
        TaskExecutor.getInstance().execute( this::sendStart );
    }

    @Override
    public void stop()
    {
        TaskExecutor.getInstance().execute( this::sendStop );
    }

    @Override
    public void setPriority( int priority ) {}

    private void sendStart()
    {
        sendEmptyMessage( ACTION_START );
    }

    private void sendStop()
    {
        sendEmptyMessage( ACTION_STOP );
    }

}
