/*
 * Declares a task with a priority setter, a start method and a stop method.
 */
package app.core2;

public interface ConnectivityTask {
    void setPriority(int priority);
    void run();
    void stop();
}
