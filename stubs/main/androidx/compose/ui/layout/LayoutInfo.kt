// Stand-in for Jetpack Compose UI's LayoutInfo and LayoutCoordinates (androidx.compose.ui.layout): a laid-out node.
package androidx.compose.ui.layout

interface LayoutInfo {
    val width: Int
    val height: Int
    val isAttached: Boolean
    val isPlaced: Boolean
    val coordinates: LayoutCoordinates
}

interface LayoutCoordinates {
    val isAttached: Boolean
}
