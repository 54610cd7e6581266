package callbacks

import android.graphics.RectF
import android.net.Uri

/**
 * Called once a captured picture has been saved, with its file's Uri and the document's box.
 */
fun interface PictureCallback {
    fun onImageReady(uri: Uri, boundingBox: RectF?)
}
