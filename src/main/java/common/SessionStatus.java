/*
 * Steps of a session's life, declared from idle through creating and created to ending and ended.
 */
package common;

public enum SessionStatus {
    IDLE, CREATING, CREATED, ENDING, ENDED
}
