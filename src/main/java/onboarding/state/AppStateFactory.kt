package onboarding.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import network.OnboardingRepo

/**
 * Factory of the activity's [AppState], built from the feature flags and the document repository.
 */
class AppStateFactory(
    private val featureManager: config.CaptureConfig,
    private val onboardingRepo: OnboardingRepo
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AppState::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        return AppState(featureManager, onboardingRepo) as T
    }
}
