/*
 * Extension checks decide whether a Compose layout node is usable: attached, placed, with positive
 * width and height and attached coordinates.
 */
package com.dynatrace.android.compose.userinteraction.uitl

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.layout.LayoutInfo

@OptIn(ExperimentalComposeUiApi::class)
private fun LayoutInfo.hasSize(): Boolean {
    return width > 0 && height > 0
}

@OptIn(ExperimentalComposeUiApi::class)
internal fun LayoutInfo.isValid(): Boolean {
    return isAttached && isPlaced && hasSize() && coordinates.isAttached
}
