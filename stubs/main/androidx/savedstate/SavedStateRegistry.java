// Stand-in for androidx.savedstate's SavedStateRegistry (an AAR): attaches once to a lifecycle, takes the
// saved components bundle on restore and writes it back on save.
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public final class SavedStateRegistry {
    private static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private boolean attached;
    private boolean restored;
    private Bundle restoredState;

    public SavedStateRegistry() {
    }

    /**
     * Ignores the lifecycle, which AndroidX observes.
     */
    public void performAttach(Lifecycle lifecycle) {
        if (attached) throw new IllegalStateException("SavedStateRegistry was already attached.");
        attached = true;
    }

    public void performRestore(Bundle savedState) {
        if (!attached) throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).");
        if (restored) throw new IllegalStateException("SavedStateRegistry was already restored.");
        restoredState = savedState == null ? null : savedState.getBundle(SAVED_COMPONENTS_KEY);
        restored = true;
    }

    public void performSave(Bundle outBundle) {
        // AndroidX also adds each registered provider's state; this stub writes back only the
        // restored bundle.
        Bundle components = new Bundle();
        if (restoredState != null) components.putAll(restoredState);
        if (!components.isEmpty()) outBundle.putBundle(SAVED_COMPONENTS_KEY, components);
    }
}
