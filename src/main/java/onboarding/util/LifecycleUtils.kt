/*
 * Fetches the shared AppState view model through AppStateFactory and wraps LiveData observation
 * for lifecycle owners. Both lookups scope the model to the activity, so a fragment and its host
 * activity get the same AppState instance. The factory builds it only on the first request, so
 * later callers' config and repo are not used.
 */
package onboarding.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import config.CaptureConfig
import network.OnboardingRepo
import onboarding.state.AppState
import onboarding.state.AppStateFactory

internal fun Fragment.obtainOnboardingViewModel(
    featureManager: CaptureConfig,
    onboardingRepo: OnboardingRepo
): AppState {
    // requireActivity throws if the fragment is not attached to an activity.
    return ViewModelProvider(
        requireActivity(),
        AppStateFactory(featureManager, onboardingRepo)
    )
        .get(AppState::class.java)
}

internal fun FragmentActivity.obtainOnboardingViewModel(
    featureManager: CaptureConfig,
    onboardingRepo: OnboardingRepo
): AppState {
    return ViewModelProvider(
        this,
        AppStateFactory(featureManager, onboardingRepo)
    )
        .get(AppState::class.java)
}

internal fun <T> LifecycleOwner.observeLiveData(liveData: LiveData<T>, observer: Observer<in T>) {
    liveData.observe(this, observer)
}
