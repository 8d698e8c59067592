/*
 * Draws a capture button as two nested rounded rectangles behind its text, and routes clicks by a
 * ButtonState field. Touch events flip a pressed flag that shrinks the inner shape. Clicks in
 * IdleState fire the take-picture callback, while clicks in ReturnState replay the animation back
 * to the idle look and then fire the back-to-camera callback. That animation runs color, radius,
 * padding and alpha animators together, and onDraw reads the fields they write on each frame.
 * While it runs the state is PendingState, and it becomes IdleState when the animation ends.
 */
package com.evrario.lib.nxdesign.imguploader.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.TextView
import com.evrario.lib.nxdesign.imguploader.DensityUtils
import com.evrario.lib.nxdesign.imguploader.DebugLog

@Suppress("LocalVariableName", "PrivatePropertyName", "MemberVisibilityCanBePrivate")
class CameraButton(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * Set on touch down and cleared on up or cancel, but only while idle and enabled; onDraw uses
     * it to choose the smaller inner rectangle.
     */
    private var pressed = false
    /**
     * These three are zero and never reassigned here, so the animation starts horizontal padding
     * and alpha at 0 and ends vertical padding at 0.
     */
    private var startRadius: Float = 0f
    private var startPadding: Float = 0f
    private var startAlpha: Int = 0

    /**
     * Allocated on the first draw and reused on every later frame.
     */
    private var outerRect: RectF? = null
    private var innerRect: RectF? = null
    private var takePicClickListener: (() -> Unit)? = null
    private var backToCameraClickListener: (() -> Unit)? = null
    /**
     * Chooses what a click does; playTakePicAnimation moves it to PendingState and back to
     * IdleState.
     */
    private var state: ButtonState = IdleState

    /**
     * Gates the take-picture click and the press feedback, and selects the inner fill color in
     * onDraw.
     */
    private var takePicEnable: Boolean = true

    // colors
    private val lightColor = Color.parseColor("#919191")
    private val darkColor = Color.parseColor("#515151")
    private val midColor = Color.parseColor("#666666")
    /**
     * Evaluated once at construction, while takePicEnable is still true, so the button starts
     * light; afterwards only animateColor changes it.
     */
    private var color = if (takePicEnable) lightColor else darkColor

    // radius and padding
    private val maxRadius = 35.0f
    private val minRadius = 20.0f
    /**
     * Kept in dp; onDraw converts it to pixels for the corner radii.
     */
    private var radius = maxRadius

    private val innerRadius = 15.0f
    private var horizontalPadding = innerRadius
    private val initialPadding = 15.0f
    /**
     * Starts at 0 dp, so the outer rectangle spans the full view height.
     */
    private var verticalPadding = startPadding

    // alpha
    private val maxAlpha = 255
    private var alpha = maxAlpha

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    init {
        // Any state other than idle or return, such as PendingState during the animation, ignores
        // the click.
        setOnClickListener {
            when (state) {
                is IdleState -> {
                    if (takePicEnable) {
                        takePicClickListener?.invoke()
                    }
                }
                is ReturnState -> {
                    // The animation starts before the callback runs, so the view is already
                    // leaving ReturnState when the listener is notified.
                    playTakePicAnimation()
                    backToCameraClickListener?.invoke()
                }
                else -> {
                }
            }
        }
        setTextColor(Color.parseColor("#ffffff"))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        gravity = Gravity.CENTER
    }

    /**
     * Picks the endpoints from the direction and the enabled flag. Going darker runs from light or
     * dark to mid, and going back runs from mid to light or dark, over 200 ms.
     */
    private fun animateColor(isToDarker: Boolean): ValueAnimator {
        if (isToDarker) {
            if (takePicEnable) {
                return ValueAnimator
                        .ofObject(ArgbEvaluator(), lightColor, midColor)
                        .apply {
                            duration = 200
                            addUpdateListener {
                                color = animatedValue as Int
                                // Only this animator redraws. The radius, padding and alpha
                                // animators just store values, and those values appear on the
                                // frame this invalidate triggers.
                                invalidate()
                            }
                        }
            } else {
                return ValueAnimator
                        .ofObject(ArgbEvaluator(), darkColor, midColor)
                        .apply {
                            duration = 200
                            addUpdateListener {
                                color = animatedValue as Int
                                invalidate()
                            }
                        }
            }
        } else {
            if (takePicEnable) {
                return ValueAnimator
                        .ofObject(ArgbEvaluator(), midColor, lightColor)
                        .apply {
                            duration = 200
                            addUpdateListener {
                                color = animatedValue as Int
                                invalidate()
                            }
                        }
            } else {
                return ValueAnimator
                        .ofObject(ArgbEvaluator(), midColor, darkColor)
                        .apply {
                            duration = 200
                            addUpdateListener {
                                color = animatedValue as Int
                                invalidate()
                            }
                        }
            }
        }
    }

    private fun animateRadius(startRadius: Float, endRadius: Float): ValueAnimator {
        return ValueAnimator.ofFloat(startRadius, endRadius).apply {
            duration = 200
            addUpdateListener { radius = animatedValue as Float }
        }
    }

    private fun animateHorizontalPadding(startPadding: Float, endPadding: Float): ValueAnimator {
        return ValueAnimator.ofFloat(startPadding, endPadding).apply {
            duration = 200
            addUpdateListener { horizontalPadding = animatedValue as Float }
        }
    }

    private fun animateVerticalPadding(startPadding: Float, endPadding: Float): ValueAnimator {
        return ValueAnimator.ofFloat(startPadding, endPadding).apply {
            duration = 200
            addUpdateListener { verticalPadding = animatedValue as Float }
        }
    }

    private fun animateAlpha(startAlpha: Int, endAlpha: Int): ValueAnimator {
        return ValueAnimator.ofInt(startAlpha, endAlpha).apply {
            duration = 200
            addUpdateListener { alpha = animatedValue as Int }
        }
    }

    /**
     * Builds the outer rectangle from the animated paddings, fills it with the animated color,
     * then draws the inner shape at the animated alpha.
     */
    override fun onDraw(canvas: Canvas) {
        if (outerRect == null) {
            outerRect = RectF()
            innerRect = RectF()
        }

        // Padding is converted from dp on every frame; for example, 15 dp at density 2 insets each
        // side by 30 px.
        val left = DensityUtils.dp2px(context, horizontalPadding)
        val right = width.toFloat() - DensityUtils.dp2px(context, horizontalPadding)

        val top = DensityUtils.dp2px(context, verticalPadding)
        val bottom = height.toFloat() - DensityUtils.dp2px(context, verticalPadding)
        DebugLog.log("mRectF", "$left,$right,$top,$bottom")

        outerRect?.set(left, top, right, bottom)
        paint.color = color
        // The outer shape is always drawn fully opaque; the alpha field affects only the inner
        // shape.
        paint.alpha = 255
        // Clipping to the outer rectangle keeps the inner shape and the text inside it.
        canvas.clipRect(outerRect)
        canvas.drawRoundRect(outerRect, DensityUtils.dp2px(context, radius), DensityUtils.dp2px(context, radius), paint)

        if (takePicEnable) {
            paint.color = Color.parseColor("#ffffff")
        } else {
            paint.color = Color.parseColor("#707070")
        }
        paint.alpha = alpha

        if (!pressed) {
            // The 22.5 inset is in raw pixels rather than dp, and the corner shrinks by 7.5 dp; at
            // radius 35 that gives 27.5 dp.
            innerRect?.set(left + 22.5F, top + 22.5F, right - 22.5F, bottom - 22.5F)
            canvas.drawRoundRect(innerRect, DensityUtils.dp2px(context, radius - 7.5F), DensityUtils.dp2px(context, radius - 7.5F), paint)
        } else {
            // Pressed look: a deeper 30 px inset and a corner 10 dp smaller, so 25 dp at radius
            // 35.
            innerRect?.set(left + 30, top + 30, right - 30, bottom - 30)
            canvas.drawRoundRect(innerRect, DensityUtils.dp2px(context, radius - 10), DensityUtils.dp2px(context, radius - 10), paint)
        }

        // Called last so the text is drawn over both shapes.
        super.onDraw(canvas)
    }

    /**
     * Redraws so the inner fill switches color; the outer color field is left unchanged here.
     */
    fun setTakePicEnable(isEnable: Boolean) {
        takePicEnable = isEnable
        invalidate()
    }

    fun playTakePicAnimation() {
        // Returns without doing anything when already idle.
        if (state is IdleState) return
        AnimatorSet().apply {
            playTogether(
                    animateColor(isToDarker = false),
                    animateRadius(minRadius, maxRadius),
                    animateHorizontalPadding(startRadius, innerRadius),
                    animateVerticalPadding(initialPadding, startPadding),
                    animateAlpha(startAlpha, maxAlpha)
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    state = IdleState
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    // PendingState makes clicks do nothing for the duration of the animation.
                    state = PendingState
                    text = ""
                }
            })
            start()
        }
    }

    fun setTakePicClickListener(takePicClickListener: () -> Unit) {
        this.takePicClickListener = takePicClickListener
    }

    fun setBackToCameraClickListener(backToCameraListener: () -> Unit) {
        backToCameraClickListener = backToCameraListener
    }

    /**
     * Press feedback is only visual; returning super's result keeps the normal click handling that
     * fires the listener set in init.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (state is IdleState && takePicEnable) {
                    pressed = true
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (state is IdleState && takePicEnable) {
                    pressed = false
                    invalidate()
                }
            }
        }

        return super.onTouchEvent(event)
    }
}
