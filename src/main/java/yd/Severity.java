package yd;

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
