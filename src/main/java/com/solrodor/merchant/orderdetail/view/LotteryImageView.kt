/*
 * Plays a treasure-box opening animation on an ImageView and then shows the opened box.
 * setOpened(true) lifts the view, and when the lift ends a Handler message loop cycles through the
 * frame bitmaps every 40 ms until duration has passed. The loop then runs completedBlock, swaps in
 * the opened image and drops the view back to its resting offset. type must be assigned before the
 * animation starts, because frames stays empty until its setter runs.
 */
package com.solrodor.merchant.orderdetail.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.setPaddings
import androidx.core.animation.doOnEnd

/**
 *  desc: 摇奖view
 */
@SuppressLint("AppCompatCustomView")
class LotteryImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    ImageView(context, attributeSet, defStyle) {

    /**
     * 定义图片类型
     */
    enum class Type {
        Red, Golden
    }

    /**
     * The default Red does not run the setter, so frames is filled only by an explicit assignment;
     * each assignment replaces the old frames with four newly decoded bitmaps.
     */
    var type: Type = Type.Red
        set(value) {
            field = value
            frames.clear()
            val resIds = if (value == Type.Red) {
                redFrameIds
            } else {
                goldenFrameIds
            }
            resIds.forEach {
                val bitmap = BitmapFactory.decodeResource(resources, it)
                frames.add(bitmap)
            }
        }

    var completedBlock: (() -> Unit)? = null
    /**
     * Frame-cycling time in milliseconds, counted from the end of the lift; at the default 1000
     * and 40 ms per frame about 25 frames are shown, so the four bitmaps cycle about six times.
     */
    var duration: Long = 1000
    private var index: Int = 0
    private var startTime: Long = 0
    /**
     * Set on detach so the frame loop stops scheduling messages once the view leaves the window.
     */
    private var detached: Boolean = false
    private var animating: Boolean = false

    private val redFrameIds = arrayListOf(
        R.drawable.img_box_red_01,
        R.drawable.img_box_red_02,
        R.drawable.img_box_red_03,
        R.drawable.img_box_red_04
    )
    private val goldenFrameIds = arrayListOf(
        R.drawable.img_box_golden_01,
        R.drawable.img_box_golden_02,
        R.drawable.img_box_golden_03,
        R.drawable.img_box_golden_04
    )
    private val frames = arrayListOf<Bitmap>()

    fun setAnim(animating: Boolean) {
        this.animating = animating
    }

    fun setOpened(openBox: Boolean) {
        if (openBox) {
            // 宝箱打开前的动画效果
            animating = true
            animateTranslation(-dp2px(22f).toFloat(), 500, true)
        } else {
            showOpened()
        }
    }

    /**
     * Bottom padding depends on type, 17 dp for red and 14 dp for golden, and is applied before
     * the opened image.
     */
    private fun showOpened() {
        if (type == Type.Red) {
            setPaddings(
                bottom = dp2px(17f)
            )
        } else {
            setPaddings(
                bottom = dp2px(14f)
            )
        }
        setImageResource(if (type == Type.Red) R.drawable.img_box_red_open else R.drawable.img_box_golden_open)
    }

    fun showClosed() {
        setImageResource(if (type == Type.Red) R.drawable.img_box_red else R.drawable.img_box_golden)
    }

    /**
     * Only when start is true does the end of the animation stamp startTime and post the first
     * frame message, so the closing 200 ms drop does not restart the loop.
     */
    private fun animateTranslation(x: Float, duration: Long, start: Boolean) {
        val objectAnimator = ObjectAnimator.ofFloat(this, "translationY", x).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            doOnEnd {
                if (start) {
                    startTime = System.currentTimeMillis()
                    frameHandler.sendEmptyMessage(1010)
                }
            }
        }
        objectAnimator.start()
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the view.
     */
    private val frameHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                if (it.what == 1010) {
                    // getOrNull yields null instead of throwing when frames is empty, and
                    // setImageBitmap then clears the image.
                    val bitmap = frames.getOrNull(index)
                    setImageBitmap(bitmap)
                    // The frame is drawn before this check, so the last frame is visible only
                    // until showOpened replaces it.
                    val finished = System.currentTimeMillis() - startTime >= duration
                    if (finished) {
                        // 动画结束
                        completedBlock?.invoke()
                        showOpened()
                        // 弹起
                        animateTranslation(0f, 200, false)
                    }
                    // Wraps after the last frame, so with four frames index runs 0, 1, 2, 3, 0.
                    index = if (index == frames.size - 1) {
                        0
                    } else {
                        index + 1
                    }
                    if (!finished && !detached) {
                        // 每25帧为1s，1帧间隔40ms
                        sendEmptyMessageDelayed(1010, 40)
                    } else {
                        // 动画结束
                        animating = false
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }
}
