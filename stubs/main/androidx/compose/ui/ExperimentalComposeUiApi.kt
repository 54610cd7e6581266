// Stand-in for Jetpack Compose UI's ExperimentalComposeUiApi opt-in marker (androidx.compose.ui).
package androidx.compose.ui

@RequiresOptIn
annotation class ExperimentalComposeUiApi
