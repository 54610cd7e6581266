/*
 * Forwards Android activity lifecycle callbacks to two trackers. Create, start and resume each
 * report a startup phase to the startup manager. Start, pause and stop report to the visibility
 * manager, keyed by the activity's id hash. On start, the startup phase is reported before the
 * visibility update.
 */
package com.dynatrace.agent.lifecycle.callback

import android.app.Activity
import android.os.Bundle
import com.dynatrace.agent.lifecycle.AppStartupManager
import com.dynatrace.agent.lifecycle.VisibilityManager
import com.dynatrace.agent.lifecycle.toIdHash
import com.dynatrace.agent.lifecycle.model.AppStartupPhase

internal class ActivityLifecycleListenerLegacy(
    private val appStartupManager: AppStartupManager,
    private val visibilityManager: VisibilityManager,
) : BaseActivityLifecycleCallbacks() {
    override fun onActivityStarted(activity: Activity) {
        appStartupManager.onStartupPhase(AppStartupPhase.ACTIVITY_START)
        visibilityManager.onActivityStarted(activity.toIdHash())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        appStartupManager.onStartupPhase(AppStartupPhase.ACTIVITY_CREATE)
    }

    override fun onActivityPaused(activity: Activity) {
        visibilityManager.onActivityPaused(activity.toIdHash())
    }

    override fun onActivityResumed(activity: Activity) {
        appStartupManager.onStartupPhase(AppStartupPhase.ACTIVITY_RESUMED)
    }

    override fun onActivityStopped(activity: Activity) {
        // Along with the id hash, passes whether this stop comes from a configuration change, such
        // as a rotation.
        visibilityManager.onActivityStopped(activity.toIdHash(), activity.isChangingConfigurations)
    }
}
