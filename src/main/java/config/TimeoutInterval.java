/*
 * Pairs a timeout kind with its length; the value is a boxed Double, so it can be null.
 */
package config;

/**
 * A timeout of the session, in seconds.
 */
public class TimeoutInterval {
    /**
     * The part of the session that the timeout limits.
     */
    public enum Type {
        SESSION_START_TIMEOUT, SESSION_END_TIMEOUT, SESSION_TIMEOUT
    }

    private final Type type;
    private final Double value;

    public TimeoutInterval(Type type, Double value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public Double getValue() {
        return value;
    }
}
