// Stand-in for Google Play Services' CancellationTokenSource (com.google.android.gms.tasks): the stand-in's
// tasks take no cancellation token, so there is nothing to tell.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    public void cancel() {
    }
}
