/*
 * Runs on the log worker thread and owns the log file. Entries arrive as messages, are checked
 * against the level the handler holds, are formatted with a timestamp and severity, and are
 * written through a FileSink. The other messages flush, open, rotate, dump or reset the files, so
 * this class does its file work on one thread in the order the messages are sent. Message 4 must
 * come first, because until it opens the sink, entries and flushes are dropped. An IOException is
 * logged as a warning and not rethrown.
 */
package app.core2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log worker of SdkLog: writes queued entries to a log file in the app's files directory.
 * Messages: 0 an entry (obj is a LogEntry), 3 flush, 4 start (open the file), 5 the level changed,
 * 7 rotate (the current file becomes the previous one), 8 dump the file to logcat, 9 reset (delete
 * both files and start a new one).
 */
public class LogHandler extends Handler
{
    private final File dir;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS", Locale.US );
    /**
     * A copy of SdkLog's level, refreshed by message 5. NO stops entries from being written.
     */
    private SdkLog.Level level;
    private FileSink sink = null;

    public LogHandler( Looper looper, Context context, SdkLog.Level level )
    {
        super( looper );

        this.dir = new File( context.getFilesDir(), "gibsdk" );
        this.level = level;
    }

    File current()
    {
        return new File( dir, "log.txt" );
    }

    private File previous()
    {
        return new File( dir, "log.1.txt" );
    }

    @Override
    public void handleMessage( Message msg )
    {
        try
        {
            switch( msg.what )
            {
                case 0:
                    // Only NO is checked here, because SdkLog compares the level in finer detail
                    // before it queues an entry.
                    if( sink != null && level != SdkLog.Level.NO )
                    {
                        LogEntry entry = ( LogEntry ) msg.obj;
                        // Builds time, severity and message, and FileSink then prefixes the tag,
                        // giving "[tag] <time> ERROR text".
                        String line = timeFormat.format( new Date( entry.time ) ) + " " + entry.severity + " " + entry.message;
                        if( entry.error != null )
                        {
                            line += ": " + Log.getStackTraceString( entry.error );
                        }
                        sink.write( entry.tag, line );
                    }
                    break;
                case 3:
                    if( sink != null ) sink.flush();
                    break;
                case 4:
                    open();
                    break;
                case 5:
                    level = SdkLog.getLevel();
                    break;
                case 7:
                    // Closing flushes and releases the file before it is renamed. Deleting the old
                    // backup first keeps at most one previous file, and open then starts an empty
                    // log.txt.
                    close();
                    previous().delete();
                    current().renameTo( previous() );
                    open();
                    break;
                case 8:
                    if( sink != null ) sink.flush();
                    // Flushed first so that lines still buffered in the PrintWriter appear in the
                    // dump.
                    dump();
                    break;
                case 9:
                    close();
                    previous().delete();
                    current().delete();
                    open();
                    break;
                default:
                    super.handleMessage( msg );
            }
        }
        catch( IOException e )
        {
            Log.w( "GIBSDK", "log file: " + e.getMessage() );
        }
    }

    private void open() throws IOException
    {
        if( sink == null )
        {
            dir.mkdirs();
            // Opened in append mode, so entries from earlier runs stay until a rotate or reset.
            sink = new FileSink( new FileWriter( current(), true ) );
        }
    }

    private void close()
    {
        if( sink != null )
        {
            sink.close();
            sink = null;
        }
    }

    private void dump() throws IOException
    {
        if( !current().exists() ) return;

        try( BufferedReader reader = new BufferedReader( new FileReader( current() ) ) )
        {
            for( String line = reader.readLine(); line != null; line = reader.readLine() )
            {
                Log.i( "GIBSDK", line );
            }
        }
    }

    /**
     * A LogSink on a file: one "[tag] line" per entry.
     */
    private static final class FileSink implements LogSink
    {
        /**
         * PrintWriter records write errors instead of throwing them, so write and flush here never
         * raise IOException.
         */
        private final PrintWriter out;

        FileSink( Writer writer )
        {
            out = new PrintWriter( writer );
        }

        @Override
        public void write( String tag, String message )
        {
            out.println( "[" + tag + "] " + message );
        }

        @Override
        public void flush()
        {
            out.flush();
        }

        void close()
        {
            out.close();
        }
    }
}
