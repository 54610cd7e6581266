/*
 * Static logging front end: a level threshold persisted through Prefs decides which messages
 * become LogEntry messages for a LogHandler on its own HandlerThread, while a registered external
 * listener sees every message. Prefs.init must run before init for the stored level to be read,
 * and init before start, because the worker is built with the level in force at that moment. Since
 * start works asynchronously, entries logged before the handler exists are silently dropped.
 */
package app.core2;

import android.content.Context;
import android.os.HandlerThread;
import android.provider.Settings;

import com.group_ib.sdk.SdkCore;

import java.util.UUID;

public class SdkLog
{
    /**
     * Generated once per class load, so it stays the same for the whole process.
     */
    public final static String sessionId = UUID.randomUUID().toString();
    private static volatile LogListener externalSink;

    /**
     * Declaration order matters: a message passes when the current level's ordinal is at least its
     * threshold, so later entries are more verbose and NO (ordinal 0) blocks everything.
     */
    public enum Level
    {
        NO,
        ERROR,
        WARN,
        INFO,
        VERBOSE,
        VERBOSE_ERROR,
        DEBUG
    }

    private static volatile Level level = Level.ERROR;
    private static volatile boolean debugEnabled = false;

    public static Level getLevel()
    {
        return level;
    }

    private static volatile HandlerThread thread = null;
    private static volatile LogHandler handler = null;

    public static volatile String deviceId = null;

    public static void init( Context context )
    {
        String lvl = Prefs.getString( "level", null );

        if( lvl != null )
        {
            try
            {
                // An unrecognised stored name falls back to ERROR without rewriting the stored
                // value.
                level = Level.valueOf( lvl );
            }
            catch( Exception e)
            {
                level = Level.ERROR;
            }
        }
        else
        {
            // In a fresh process the level is already ERROR, so this setLevel call changes nothing
            // and writes nothing to Prefs.
            setLevel( Level.ERROR );
        }

        try
        {
            deviceId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
        }
        catch( Exception ignored )
        {
            // Only a thrown exception gives "unknown"; otherwise the id is whatever Settings
            // returns.
            deviceId = "unknown";
        }

        debugEnabled = AppInfo.isDebuggable( context );
    }

    public static void debug( String tag, String msg )
    {
        if( SdkCore.isDebugEnabled( debugEnabled ) )
        {
            // the line is built but not printed
            new StringBuilder().append( tag != null ? "[" + tag + "] " : " " ).append( msg );
        }
    }

    public static void debugError( String tag, String msg, Exception e )
    {
        if( SdkCore.isDebugEnabled( debugEnabled ) )
        {
            // the line is built but not printed
            new StringBuilder().append( tag != null ? "[" + tag + "] " : " " ).append( msg );
        }
    }

    static void log( Severity level, int allowedLevel, String tag, String msg )
    {
        // Worked example: with level WARN (ordinal 2), warn (threshold 2) is queued but info
        // (threshold 3) is not.
        if( SdkLog.level.ordinal() >= allowedLevel )
        {
            enqueue( level , tag, msg);
        }

        if( SdkCore.isDebugEnabled( debugEnabled ) )
        {
            // the line is built but not printed
            new StringBuilder().append( tag != null ? "[" + tag + "]: " : " " ).append( msg );
        }

        // The external listener is called regardless of the level threshold.
        if( externalSink != null )
        {
            externalSink.onLog( level, tag, msg );
        }
    }


    private static void enqueue( Severity level, String tag, String msg )
    {
        if( handler != null )
        {
            LogEntry entry = new LogEntry( level, tag == null ? " " : tag, msg );

            handler.sendMessage( handler.obtainMessage( 0, entry ) );
        }

    }


    public static boolean isLoggable( Level level )
    {
        // Also true for any requested level while debug mode is on, even when the threshold would
        // reject it.
        return SdkLog.level.ordinal() >= level.ordinal() || SdkCore.isDebugEnabled( debugEnabled );
    }

    public static void setLevel( Level level )
    {
        // Only a real change is persisted and signalled to the worker with code 5, so repeated
        // calls with the same level cost nothing.
        if( SdkLog.level != level )
        {
            SdkLog.level = level;

            Prefs.putString( "level", SdkLog.level.name() );

            if( handler != null )
            {
                handler.sendEmptyMessage( 5 );
            }
        }
    }

    public static void verbose( String tag, String msg )
    {
        log( Severity.VERBOSE, Level.VERBOSE.ordinal(), tag, msg );
    }

    public static void info( String tag, String msg )
    {
        log( Severity.INFO, Level.INFO.ordinal(), tag, msg );
    }

    public static void warn( String tag, String msg )
    {
        log( Severity.WARN, Level.WARN.ordinal(), tag, msg );
    }

    public static void error( String tag, String msg )
    {
        log( Severity.ERROR, Level.ERROR.ordinal(), tag, msg );
    }

    private static void enqueueError( String tag, String msg, Exception e )
    {
        if( handler != null )
        {
            LogEntry entry = new LogEntry( Severity.ERROR, tag == null ? " " : tag, msg, e );

            handler.sendMessage( handler.obtainMessage( 0, entry ) );
        }
    }


    public static void errorWithException( String tag, String msg, Exception error )
    {
        // Same ERROR threshold as error, but the queued entry also carries the exception; the
        // external listener gets only tag and message.
        if( SdkLog.level.ordinal() >= Level.ERROR.ordinal() )
        {
            enqueueError( tag, msg, error );
        }

        if( SdkCore.isDebugEnabled( debugEnabled ) )
        {
            // the line is built but not printed
            new StringBuilder().append( tag != null ? "[" + tag + "] " : " " ).append( msg );
        }

        if( externalSink != null )
        {
            externalSink.onLog( Severity.ERROR, tag, msg );
        }
    }

    private static void requestReset()
    {
        handler.sendEmptyMessage( 9 );
    }

    public static void resetAsync()
    {
        // The reset code is posted from a TaskExecutor thread rather than the caller's.
        TaskExecutor.getInstance().execute( () -> requestReset() );
    }

    private static void startWorker( Context context )
    {
        // Without a core instance no worker is created, so later entries keep being dropped.
        if( SdkCore.getInstance() == null )
        {
            return;
        }

        // The thread is created only on the first successful start; later calls do nothing.
        if( thread == null )
        {
            thread = new HandlerThread( "GIBSDK Log Thread" );

            thread.start();

            // getLooper waits until the started thread has its Looper, so the handler runs on the
            // log thread.
            handler = new LogHandler( thread.getLooper(), context, SdkLog.level );

            handler.sendEmptyMessage( 4 );
        }
    }

    public static void start( Context context )
    {
        TaskExecutor.getInstance().execute( () -> startWorker( context ) );
    }

    public static void flushNow()
    {
        if( handler != null )
        {
            handler.sendEmptyMessage( 3 );
        }
    }

    /**
     * Like rotate, call only after start has created the worker, since the handler is used
     * directly.
     */
    public static void dump()
    {
        handler.sendEmptyMessage( 8 );
    }

    public static void rotate()
    {
        handler.sendEmptyMessage( 7 );
    }
}
