package app.core2;

/**
 * Receives every SDK log message, whatever the log level.
 */
public interface LogListener
{
    void onLog( Severity severity, String tag, String message );
}
