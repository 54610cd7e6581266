package vision

import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.ralvonex.onboardingsdk.autoscan.GraphicOverlay

/**
 * Runs a detector over camera frames: each frame becomes a bitmap, its brightness is measured, the
 * detector runs on it, and the filtered results (or the failure) go to the subclass. The frame is
 * closed when the result has been handled, so the camera can send the next one.
 */
abstract class VisionProcessorBase<T> {
    var isPaused = false
        private set
    private var isShutdown = false

    fun process(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            image.close()
            return
        }
        val bitmap = image.toBitmap()
        val brightness = brightnessOf(bitmap)
        runDetection(InputImage.fromBitmap(bitmap, image.imageInfo.rotationDegrees))
            .addOnCompleteListener { task ->
                try {
                    if (!isShutdown) {
                        graphicOverlay.clear()
                        val exception = task.exception
                        if (task.isSuccessful) {
                            onSuccess(filterResults(task.result), brightness, graphicOverlay, bitmap)
                        } else if (exception != null) {
                            onFailure(exception)
                        }
                        graphicOverlay.postInvalidate()
                    }
                } finally {
                    image.close()
                }
            }
    }

    open fun setPaused(paused: Boolean) {
        setPausedState(paused)
    }

    protected fun setPausedState(paused: Boolean) {
        isPaused = paused
    }

    open fun stop() {
        isShutdown = true
    }

    protected abstract fun runDetection(image: InputImage): Task<T>

    protected open fun filterResults(results: T): T = results

    protected abstract fun onSuccess(
        results: T,
        brightnessLevel: Int,
        graphicOverlay: GraphicOverlay,
        originalBitmap: Bitmap?,
    )

    protected abstract fun onFailure(e: Exception)

    /**
     * Mean luminance (0-255) over a grid of at most 64 x 64 sampled pixels.
     */
    private fun brightnessOf(bitmap: Bitmap): Int {
        val stepX = maxOf(1, bitmap.width / 64)
        val stepY = maxOf(1, bitmap.height / 64)
        var sum = 0L
        var count = 0
        for (y in 0 until bitmap.height step stepY) {
            for (x in 0 until bitmap.width step stepX) {
                val pixel = bitmap.getPixel(x, y)
                sum += (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000
                count++
            }
        }
        return if (count == 0) 0 else (sum / count).toInt()
    }
}
