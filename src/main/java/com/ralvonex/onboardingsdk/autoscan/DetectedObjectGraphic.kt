/*
 * Draws one ML Kit detected object on the GraphicOverlay and classifies how its box sits against a
 * target rectangle centred in the overlay. draw maps the object's bounding box into overlay
 * coordinates, builds the boxWidth by boxHeight target, and computeFocusState compares their edges
 * using scaleFactor as a pixel tolerance and scanMargins to pick the rule set. Both rectangles are
 * stroked only when drawBoundingBox is set, and the resulting Alignment with the mapped box goes
 * to the AlignmentListener on every draw.
 */
package com.ralvonex.onboardingsdk.autoscan

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.mlkit.vision.objects.DetectedObject
import scan.Alignment
import scan.AlignmentListener
import scan.ScanMargins
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * scaleFactor is never used to scale coordinates here, only as the edge-gap tolerance in
 * computeFocusState.
 */
class DetectedObjectGraphic(
    private val detectedObject: DetectedObject?,
    private val scaleFactor: Float,
    private val overlay: GraphicOverlay,
    private val drawBoundingBox: Boolean,
    private val boxWidth: Int,
    private val boxHeight: Int,
    private val scanMargins: ScanMargins,
    private val result: AlignmentListener
) : GraphicOverlay.Graphic(overlay) {

    /**
     * Initialised only when drawBoundingBox is true, which is also the only case in which draw
     * reads it; its colour is Paint's default black.
     */
    private lateinit var detectedObjectRectPaint: Paint
    private lateinit var secondaryRectPaint: Paint

    init {
        if (drawBoundingBox) {
            detectedObjectRectPaint = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = 4.0f
            }
            secondaryRectPaint = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = 4.0f
            }
        }
    }

    private val textPaint = Paint().apply {
        color = Color.BLACK
        textSize = 54.0f
    }

    private val fillPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private fun computeTargetRect() = RectF().apply {
        // boxHeight / 2 and boxWidth / 2 are integer divisions, e.g. a 1080x1920 overlay with an
        // 800x500 box gives left 140, right 940, top 710, bottom 1210, while an odd 301 high box
        // gives a 300 high target.
        top = overlay.measuredHeight.toFloat() / 2f - boxHeight / 2
        left = overlay.measuredWidth.toFloat() / 2f - boxWidth / 2
        bottom = overlay.measuredHeight.toFloat() / 2f + boxHeight / 2
        right = overlay.measuredWidth.toFloat() / 2f + boxWidth / 2
    }

    /**
     * inner is the target rectangle and drawRect the detected box; the four edge comparisons in
     * each branch test that the box lies strictly inside the target.
     */
    private fun computeFocusState(inner: RectF, drawRect: RectF): Alignment {
        val leftDiff = abs(inner.left - drawRect.left)
        val rightDiff = abs(drawRect.right - inner.right)
        val topDiff = abs(inner.top - drawRect.top)
        val bottomDiff = abs(drawRect.bottom - inner.bottom)

        return when (scanMargins) {
            // && binds tighter than ||, so the box is in focus when it sits inside and either both
            // side gaps or both top and bottom gaps fall in [scaleFactor, 2 x scaleFactor), e.g.
            // with scaleFactor 20, side gaps of 25 and 30 suffice whatever the vertical gaps.
            ScanMargins.LENIENT -> {
                if (inner.left < drawRect.left &&
                    drawRect.right < inner.right &&
                    inner.top < drawRect.top &&
                    inner.bottom > drawRect.bottom &&
                    (isInRange(leftDiff, scaleFactor, 2f * scaleFactor) &&
                            isInRange(rightDiff, scaleFactor, scaleFactor * 2f)
                            || isInRange(topDiff, scaleFactor, scaleFactor * 2f) &&
                            isInRange(bottomDiff, scaleFactor, 2f * scaleFactor))
                ) {
                    Alignment.IN_FOCUS
                } else {
                    Alignment.OUT_OF_FOCUS
                }
            }
            else -> {
                // Every gap must be under 1.5 x scaleFactor, e.g. under 30 for a scaleFactor of
                // 20.
                if (inner.left < drawRect.left &&
                    drawRect.right < inner.right &&
                    inner.top < drawRect.top &&
                    inner.bottom > drawRect.bottom &&
                    leftDiff < scaleFactor * 3 / 2 &&
                    rightDiff < scaleFactor * 3 / 2 &&
                    topDiff < scaleFactor * 3 / 2 &&
                    bottomDiff < scaleFactor * 3 / 2
                ) {
                    Alignment.IN_FOCUS
                } else if (
                    inner.left < drawRect.left && drawRect.right < inner.right
                    && inner.top < drawRect.top && inner.bottom > drawRect.bottom
                    && (leftDiff > scaleFactor * 3 / 2
                            || rightDiff > scaleFactor * 3 / 2
                            || topDiff > scaleFactor * 3 / 2
                            || bottomDiff > scaleFactor * 3 / 2)
                ) {
                    Alignment.TOO_FAR
                } else if (
                    (inner.left > drawRect.left
                            || drawRect.right > inner.right
                            || inner.top > drawRect.top
                            || inner.bottom < drawRect.bottom)
                    && (leftDiff > scaleFactor / 2
                            || rightDiff > scaleFactor / 2
                            || topDiff > scaleFactor / 2
                            || bottomDiff > scaleFactor / 2)
                ) {
                    Alignment.TOO_CLOSE
                } else {
                    Alignment.ALIGN
                }
            }
        }
    }

    /**
     * Half-open range: diff equal to scaleFactor counts, diff equal to factor does not.
     */
    private fun isInRange(diff: Float, scaleFactor: Float, factor: Float): Boolean {
        return diff >= scaleFactor && diff < factor
    }

    override fun draw(canvas: Canvas) {
        // A graphic built without an object cannot be drawn and fails here.
        val detectedObject = this.detectedObject
            ?: throw IllegalStateException("Attempting to draw a null barcode.")

        // Map the bounding box into overlay coordinates.
        val rect = RectF(detectedObject.boundingBox).apply {
            val translatedLeft = translateX(left)
            val translatedRight = translateX(right)
            // min and max keep left no greater than right even if translateX reverses their order;
            // top and bottom are not reordered.
            left = min(translatedLeft, translatedRight)
            right = max(translatedLeft, translatedRight)
            top = translateY(top)
            bottom = translateY(bottom)
        }

        val targetRect = computeTargetRect()
        val focusState = computeFocusState(targetRect, rect)

        if (drawBoundingBox) {
            canvas.drawRect(targetRect, detectedObjectRectPaint)
            // The target and the detected box share the same paint.
            canvas.drawRect(rect, detectedObjectRectPaint)
        }

        // The listener is called on every draw, whether or not the rectangles were drawn.
        result.onResult(focusState, rect)
    }

    companion object
}
