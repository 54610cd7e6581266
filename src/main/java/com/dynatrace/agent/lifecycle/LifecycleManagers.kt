package com.dynatrace.agent.lifecycle

import android.app.Activity
import com.dynatrace.agent.lifecycle.model.AppStartupPhase

/**
 * Receives the startup phases as the app reaches them.
 */
interface AppStartupManager {
    fun onStartupPhase(phase: AppStartupPhase)
}

/**
 * Receives activity visibility changes, keyed by the activity's id hash.
 */
interface VisibilityManager {
    fun onActivityStarted(activityId: Int)

    fun onActivityPaused(activityId: Int)

    fun onActivityStopped(activityId: Int, isChangingConfigurations: Boolean)
}

fun Activity.toIdHash(): Int = System.identityHashCode(this)
