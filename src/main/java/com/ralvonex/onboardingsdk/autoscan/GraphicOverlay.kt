package com.ralvonex.onboardingsdk.autoscan

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Layer over the camera preview that draws the detector's graphics, mapped from the analysed image's
 * coordinates into this view's. Its children (the crop view) lie under the graphics.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val lock = Any()
    private val graphics = mutableListOf<Graphic>()
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    init {
        setWillNotDraw(false)
    }

    /**
     * A graphic drawn on the overlay; translateX/translateY map image coordinates to the view's.
     */
    abstract class Graphic(private val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)

        fun translateX(x: Float): Float {
            val scaled = x * overlay.scaleX()
            return if (overlay.isImageFlipped) overlay.width - scaled else scaled
        }

        fun translateY(y: Float): Float = y * overlay.scaleY()
    }

    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.isImageFlipped = isFlipped
        }
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    private fun scaleX(): Float = if (imageWidth == 0) 1f else width.toFloat() / imageWidth

    private fun scaleY(): Float = if (imageHeight == 0) 1f else height.toFloat() / imageHeight

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val current = synchronized(lock) { graphics.toList() }
        current.forEach { it.draw(canvas) }
    }
}
