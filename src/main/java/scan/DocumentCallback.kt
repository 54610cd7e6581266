package scan

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * Called for each analysed frame: whether a document was found, its alignment, its box, and the frame.
 */
fun interface DocumentCallback {
    fun onResult(isDocumentDetected: Boolean, alignment: Alignment, roi: RectF, bitmap: Bitmap?)
}
