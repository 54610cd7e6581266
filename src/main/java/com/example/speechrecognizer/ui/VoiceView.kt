/*
 * A custom view that draws a round record button with two looks, chosen by mState. When idle it
 * shows a pink disc with an icon. When recording it shows two fading rings, a pale circle whose
 * radius wanders up and down, and a white disc with a record icon. Each ring's animators call
 * onAnimationUpdate on every frame, which invalidates the view so onDraw runs again and also
 * advances the wandering radius. A touch while not recording checks connectivity first, then asks
 * the RecordingListener to start. The view never sets mState or mIsRecording itself; the caller
 * must set both.
 */
package com.example.speechrecognizer.ui

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core2.ConnectivityWatcher
import common.DeviceUtils
import common.Icons
import java.util.ArrayList
import java.util.Random

class VoiceView(context: Context, attrs: AttributeSet) : View(context, attrs), ValueAnimator.AnimatorUpdateListener {
    val TAG: String

    private var ripples: MutableList<Ripple>

    private val animatorSet: AnimatorSet

    /**
     * Selects what onDraw paints: stateIdle (0) or stateRecording (1). Any other value draws
     * nothing.
     */
    var mState: Int
    /**
     * Direction of the pulse: true adds a random 1–3 px per frame, false removes 1 px.
     */
    private var growing: Boolean
    /**
     * Current pulse radius in px. It starts at 70dp, above maxRadius, so the first recording frame
     * flips growing to false and the circle shrinks into the 40–60dp band.
     */
    private var radius: Int = 0
    private var innerRadius: Int = 0
    private var maxRadius: Int = 0
    private var minRadius: Int = 0
    private val stateRecording = 1
    private val stateIdle = 0

    /**
     * Property initializers declared below this block run after it, so initialize must not depend
     * on listener or mIsRecording.
     */
    init {
        TAG = "RippleView"
        ripples = ArrayList()
        animatorSet = AnimatorSet()
        mState = stateIdle
        growing = true

        initialize(context)
    }

    private var listener: RecordingListener? = null

    private lateinit var ripplePaint: Paint
    private lateinit var idlePaint: Paint
    private lateinit var innerPaint: Paint

    private lateinit var idleIcon: Bitmap
    private lateinit var recordIcon: Bitmap

    var mIsRecording = false

    /**
     * Renders a drawable at its intrinsic size onto a new ARGB bitmap. The id must resolve to a
     * drawable with positive width and height, or createBitmap is handed 0 and throws.
     */
    private fun loadBitmap(drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        val canvas = Canvas()

        val bitmap = Bitmap.createBitmap(
            drawable?.intrinsicWidth ?: 0,
            drawable?.intrinsicHeight ?: 0,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.draw(canvas)

        return bitmap
    }

    private fun initialize(context: Context) {
        // Converts dp to pixels once. The inner disc and minRadius are both 40dp, so at its
        // smallest the pulse circle sits just behind the white disc.
        radius = DeviceUtils.dpToPx(context, 70f).toInt()
        innerRadius = DeviceUtils.dpToPx(context, 40f).toInt()
        maxRadius = DeviceUtils.dpToPx(context, 60f).toInt()
        minRadius = DeviceUtils.dpToPx(context, 40f).toInt()

        // Load idle icon
        idleIcon = loadBitmap(Icons.IDLE)

        // Load record icon
        recordIcon = loadBitmap(Icons.RECORD)

        ripplePaint = Paint().apply {
            isAntiAlias = true
            color = Color.argb(100, 204, 216, 216)
        }

        idlePaint = Paint().apply {
            isAntiAlias = true
            color = Color.argb(255, 225, 0, 146)
        }

        innerPaint = Paint().apply {
            isAntiAlias = true
            color = Color.argb(255, 255, 255, 255)
        }

        // Each Ripple starts its animators as soon as it is built, so both rings animate even
        // while the view is idle. Both grow from 0 to the full radius while fading from opaque to
        // clear over 3000 ms and 500 ms, each after a 500 ms delay.
        ripples = ArrayList()
        ripples.apply {
            add(Ripple(0f, 1.0f, 1f, 0f, Color.rgb(204, 216, 216), 500, 3000, 4f, this@VoiceView))
            add(Ripple(0f, 1.0f, 1f, 0f, Color.WHITE, 500, 500, 4f, this@VoiceView))
        }
    }

    /**
     * Returns 1, 2 or 3.
     */
    private fun randomStep(): Int {
        return Random().nextInt(3) + 1
    }

    /**
     * Changes state on every call, so it must be called once per drawn frame. With max 60 and min
     * 40: 59 plus 3 gives 62, which is above 60, so growing turns false. The radius then drops by
     * 1 each frame (61, 60, …) until it reaches 39, which is below 40, and growing turns true
     * again.
     */
    private fun getAnimationRadius(): Int {
        radius = if (growing) {
            radius + randomStep()
        } else {
            radius - 1
        }

        if (radius > maxRadius) {
            growing = false
        }

        if (radius < minRadius) {
            growing = true
        }
        return radius
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2
        val cy = height / 2
        if (mState == stateIdle) {
            canvas.drawCircle(
                cx.toFloat(),
                cy.toFloat(),
                innerRadius.toFloat(),
                idlePaint
            )

            val iconX = cx - idleIcon.width / 2f
            val iconY = cy - idleIcon.height / 2f
            canvas.drawBitmap(idleIcon, iconX, iconY, idlePaint)
        } else if (mState == stateRecording) {
            for (ripple in ripples) {
                // Passing half the width as the ring radius means each ring expands to the view's
                // left and right edges. Rings are drawn first so the circles paint over them.
                ripple.draw(canvas, cx, cy, cx.toFloat())
            }
            canvas.drawCircle(
                cx.toFloat(),
                cy.toFloat(),
                getAnimationRadius().toFloat(),
                ripplePaint
            )
            canvas.drawCircle(
                cx.toFloat(),
                cy.toFloat(),
                innerRadius.toFloat(),
                innerPaint
            )

            val iconX = cx - recordIcon.width / 2f
            val iconY = cy - recordIcon.height / 2f
            canvas.drawBitmap(recordIcon, iconX, iconY, innerPaint)
        }
    }

    /**
     * There is no check on the action type, so every event of a gesture, not only the press,
     * reaches this branch while not recording.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!mIsRecording) {
            if (!ConnectivityWatcher.isOnline(context)) {
                Toast.makeText(context, "Internet is required", Toast.LENGTH_SHORT).show()
                return super.onTouchEvent(event)
            }
            // setListener must have been given a non-null listener before the first touch, because
            // of the !!.
            listener!!.onStartRequested()
            invalidate()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Called by both animators of both ripples, several times per frame. Each call only requests a
     * redraw.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        invalidate()
    }

    fun setListener(listener: RecordingListener?) {
        this.listener = listener
    }

    /**
     * One ring whose radius and alpha animate over the same duration and repeat forever, from when
     * the ring is made. Both animators notify listener on each frame.
     */
    private class Ripple(
        radiusStart: Float,
        radiusEnd: Float,
        alphaStart: Float,
        alphaEnd: Float,
        color: Int,
        delay: Long,
        duration: Long,
        strokeWidth: Float,
        listener: ValueAnimator.AnimatorUpdateListener
    ) {
        private val radiusAnimator: ValueAnimator
        private val alphaAnimator: ValueAnimator
        private val animatorSet: AnimatorSet
        private val paint: Paint

        init {

            // The radius animates as a fraction from 0 to 1 of the radius passed to draw.
            radiusAnimator = ValueAnimator.ofFloat(radiusStart, radiusEnd)
            radiusAnimator.apply {
                this.duration = duration
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(listener)
                interpolator = DecelerateInterpolator()
            }

            alphaAnimator = ValueAnimator.ofFloat(alphaStart, alphaEnd)
            alphaAnimator.apply {
                this.duration = duration
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(listener)
                interpolator = DecelerateInterpolator()
            }

            animatorSet = AnimatorSet()
            animatorSet.apply {
                playTogether(radiusAnimator, alphaAnimator)
                startDelay = delay
                // The start delay applies to both animators together.
                start()
            }

            paint = Paint()
            paint.apply {
                style = Paint.Style.STROKE
                this.color = color
                alpha = (255 * alphaStart).toInt()
                isAntiAlias = true
                this.strokeWidth = strokeWidth
            }

        }

        fun draw(canvas: Canvas, cx: Int, cy: Int, radius: Float) {
            // Alpha comes from the fraction times 255. For example, a fraction of 0.4 gives 102,
            // and a radius fraction of 0.5 with radius 200 gives a 100 px ring.
            paint.alpha = (255 * alphaAnimator.animatedValue as Float).toInt()
            canvas.drawCircle(
                cx.toFloat(),
                cy.toFloat(),
                radius * radiusAnimator.animatedValue as Float,
                paint
            )
        }
    }

    /**
     * Receives the request to start recording after a touch while not recording and online.
     */
    interface RecordingListener {
        fun onStartRequested()
    }
}
