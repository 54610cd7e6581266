/*
 * Encodes bitmaps as full-quality JPEG, crops a bitmap to the area under one view relative to
 * another, decodes images from a content Uri, and estimates encoded size. Cropping and decoding
 * catch failures and return null.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import java.io.ByteArrayOutputStream
import kotlin.math.abs

fun Bitmap.toJpegBytes(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    val bytes = byteArrayOutputStream.toByteArray()
    logOwnerClass("Bitmap size to be uploaded = ${bytes.size} bytes")
    logOwnerClass(
        "Bitmap dimensions to be uploaded = ${width} x ${height}"
    )

    return bytes
}

suspend fun cropToView(
    bitmap: Bitmap,
    referenceView: View?,
    cropView: View?,
    padding: Int,
): Bitmap? {
    try {
        // A null cropView or referenceView throws here, and the catch turns that into a null
        // result.
        val cropViewScreenLocationX = cropView!!.getScreenLocation()[0]
        val referenceViewScreenLocationX = referenceView!!.getScreenLocation()[0]

        val cropViewScreenLocationY = cropView.getScreenLocation()[1]
        val referenceViewScreenLocationY = referenceView.getScreenLocation()[1]

        // abs gives the distance between the views whichever one sits further left or up.
        val xOffset = abs(cropViewScreenLocationX - referenceViewScreenLocationX)
            .toFloat()

        val yOffset = abs(cropViewScreenLocationY - referenceViewScreenLocationY)
            .toFloat()

        // Maps the crop view's on-screen area into bitmap pixels
        val scaleFactorX = bitmap.width.toFloat() / referenceView.width.toFloat()
        val scaleFactorY = bitmap.height.toFloat() / referenceView.height.toFloat()

        val scaledWidth = cropView.width.toFloat() * scaleFactorX
        val scaledHeight = cropView.height.toFloat() * scaleFactorY

        // Example: a 500 px wide reference view showing a 1000 px bitmap gives scaleFactorX 2; a
        // crop view 100 px to its right and 200 px wide gives start 200 and width 400.
        val start = (xOffset * scaleFactorX).toInt()
        val top = (yOffset * scaleFactorY).toInt()

        val width = scaledWidth.toInt()
        val height = scaledHeight.toInt()
        bitmap.logOwnerClass("Cropping with start = $start, top = $top, width = $width, height = $height")
        // Padding grows the rectangle on all four sides. If it reaches past a bitmap edge,
        // createBitmap throws IllegalArgumentException and the function returns null.
        return Bitmap.createBitmap(bitmap,
            start - padding,
            top - padding,
            width + 2 * padding,
            height + 2 * padding
        )
    } catch (t: Throwable) {
        if (DebugLog.isDebug()) t.printStackTrace()
    }
    return null
}

suspend fun loadBitmap(fragment: Fragment, uri: Uri?) : Bitmap? {
    return try {
        // ImageDecoder exists only from API 28, so older versions decode through the MediaStore
        // call.
        val bitmap : Bitmap = if (Build.VERSION.SDK_INT >= 28) {
            val source : ImageDecoder.Source = ImageDecoder
                .createSource(fragment.requireContext().contentResolver, uri!!)
            ImageDecoder.decodeBitmap(source)
        } else {
            MediaStore.Images.Media.getBitmap(fragment.requireContext().contentResolver, uri)
        }
        bitmap
    } catch (t: Throwable) {
        if (DebugLog.isDebug()) t.printStackTrace()
        null
    }
}

fun Bitmap.getSizeInMb() : Int {
    // The copy is created with isMutable false and recycled after compression; config!! throws
    // uncaught if the bitmap has no config.
    val mutableBitmapCopy : Bitmap = copy(config!!, false)
    val baos = ByteArrayOutputStream()
    mutableBitmapCopy
        .compress(Bitmap.CompressFormat.JPEG, 100, baos)
    mutableBitmapCopy.recycle()
    // Integer division rounds down, so sizes under 1 MiB report 0; for example, 3,500,000 bytes
    // gives 3.
    return baos.toByteArray().size / 1024 / 1024
}
