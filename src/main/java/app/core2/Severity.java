package app.core2;

/**
 * Severity of an SDK log message.
 */
public enum Severity
{
    VERBOSE,
    INFO,
    WARN,
    ERROR
}
