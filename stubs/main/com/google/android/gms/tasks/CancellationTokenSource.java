// Stand-in for Google Play Services' CancellationTokenSource (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }
}
