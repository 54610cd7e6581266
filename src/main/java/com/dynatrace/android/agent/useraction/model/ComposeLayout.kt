/*
 * Holds one Compose layout node together with a list of string-list paths.
 */
package com.dynatrace.android.agent.useraction.model

import androidx.compose.ui.layout.LayoutInfo

internal data class ComposeLayout(val layoutInfo: LayoutInfo, val sequentialPathList: List<List<String>>)
