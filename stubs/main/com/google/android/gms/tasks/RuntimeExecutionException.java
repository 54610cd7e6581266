// Stand-in for Google Play Services' RuntimeExecutionException (com.google.android.gms.tasks): what
// Task.getResult throws for a failed task.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
