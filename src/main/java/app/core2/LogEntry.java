package app.core2;

/**
 * One queued log message; the time is taken when the entry is made, not when it is written.
 */
public class LogEntry
{
    final long time = System.currentTimeMillis();
    final Severity severity;
    final String tag;
    final String message;
    final Exception error;

    public LogEntry( Severity severity, String tag, String message )
    {
        this( severity, tag, message, null );
    }

    public LogEntry( Severity severity, String tag, String message, Exception error )
    {
        this.severity = severity;
        this.tag = tag;
        this.message = message;
        this.error = error;
    }
}
