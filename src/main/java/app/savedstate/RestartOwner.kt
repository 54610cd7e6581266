package app.savedstate

import androidx.lifecycle.LifecycleOwner

/**
 * An owner whose saved state SavedStateRestarter attaches to, restores and saves.
 */
interface RestartOwner : LifecycleOwner
