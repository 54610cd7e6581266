/*
 * Drives a SavedStateRegistry for a RestartOwner. attach binds the registry to the owner's
 * lifecycle and registers a Recreator, restoreState attaches on demand and then restores, and
 * saveState writes entries out. attach requires the lifecycle to still be INITIALIZED, and
 * restoring must happen before STARTED.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRestarter private constructor(private val owner: RestartOwner) {
    private var isRestored = false

    val savedStateRegistry = SavedStateRegistry()

    fun attach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
            ("Restarter must be created only during "
                    + "owner's initialization stage")
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        // Set after attaching so restoreState does not attach a second time.
        isRestored = true
    }

    fun restoreState(savedState: Bundle?) {
        if (!isRestored) {
            attach()
        }
        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) { "performRestore cannot be called when owner is ${lifecycle.currentState}" }

        savedStateRegistry.performRestore(savedState)
    }

    fun saveState(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object Factory {
        @JvmStatic
        fun create(owner: RestartOwner) = SavedStateRestarter(owner)
    }
}
