/*
 * Declares a destination for tagged log messages that can be flushed.
 */
package app.core2;

public interface LogSink {
    void write( String tag, String message );
    void flush();
}
