/*
 * Forwards activity callbacks to a ProcessLifecycle, which counts started and resumed activities.
 * Only start, resume, pause and stop are passed on; create, save-state and destroy are empty, so
 * they never change the counts.
 */
package lifecycle.process;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands each start, resume, pause and stop of the application's activities to its owning
 * ProcessLifecycle.
 */
final class LifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * ProcessLifecycle registers this helper with the Application in attach.
     */
    final ProcessLifecycle owner;

    LifecycleHelper(ProcessLifecycle owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        owner.activityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        owner.activityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        owner.activityPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        owner.activityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
