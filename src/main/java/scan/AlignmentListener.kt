package scan

import android.graphics.RectF

/**
 * Called by a detected object's graphic with its alignment against the target box.
 */
fun interface AlignmentListener {
    fun onResult(alignment: Alignment, boundingBox: RectF)
}
