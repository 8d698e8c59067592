/*
 * Builds a toggle switch whose knob image slides sideways while the track color blends between two
 * colors. The styled-attribute constructor reads the knob drawable, size, vertical shift, both
 * colors and the switch size, and places the knob at the left. A click goes through the wrapped
 * listener to setChecked, which drops no-op or mid-animation requests, records the state, may call
 * onChange, and then either animates or jumps to the new state. Both animator sets and the travel
 * distance are computed on first use and reused afterwards.
 */
package com.solrodor.merchant.widget.common

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.toPx

class AnimSwitch : FrameLayout {
    var bgDrawable: GradientDrawable
    private var checked: Boolean = false
    var onAnimatorSet: AnimatorSet? = null
    var offAnimatorSet: AnimatorSet? = null
    val animDuration: Long = 300L       //开关状态切换动画时长

    var offset: Float = 0f

    var bollDrawable: Drawable? = null  //圆点Drawable
    var bollRadius: Int = 0             //圆点半径
    var bollOffsetY: Int = 0            //圆点Y轴偏移量

    var startColor: Int = 0          //开关背景色
    var endColor: Int = 0            //开关选中时背景色

    var onChange: ((checked: Boolean) -> Unit)? = null

    var mWidth: Int = 0                 //开关宽度
    var mHeight: Int = 0                //开关高度
    var mBollHeight: Int = 0                //圆点高度

    init {
        inflate(context, R.layout.view_layout_anim_switch, this)
        setBackgroundResource(R.drawable.shape_rect_round_dcdcdc_100dp)
        // mutate() gives this view its own drawable state, so setColor does not recolor other
        // views using the same shape resource.
        bgDrawable = background.mutate() as GradientDrawable
        if (bollDrawable != null) {
            findViewById<ImageView>(R.id.iv_bell).setImageDrawable(bollDrawable)
        }

        // Goes through the overridden setOnClickListener below, so the view is disabled just
        // before setChecked re-enables it.
        setOnClickListener {
            setChecked(!checked, true, true)
        }


        // Posting delays this until after the secondary constructor body has read startColor; run
        // directly here, startColor would still be 0.
        post {
            bgDrawable.setColor(startColor)
        }
    }

    constructor(context: Context) : super(context)

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {

        // Indices 0 to 6 must match the order of R.styleable.AnimSwitch.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AnimSwitch)

        //按AnimSwitch样式属性下标读取
        bollDrawable = typeArray.getDrawable(2)
        if (bollDrawable != null) {
            findViewById<ImageView>(R.id.iv_bell).setImageDrawable(bollDrawable)
        }
        // Falls back to 7.toPx() when the attribute is missing.
        bollRadius =
            typeArray.getDimension(4, 7.toPx().toFloat()).toInt()
        bollOffsetY =
            typeArray.getDimension(3, 0f).toInt()

        startColor =
            typeArray.getColor(
                6,
                getColorFromRID(R.color.color_dcdcdc)
            )
        endColor =
            typeArray.getColor(5, Color.BLACK)

        // Without the attribute these stay MATCH_PARENT (-1) rather than a pixel size, and offset
        // and margins are then computed from -1.
        mWidth = typeArray.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT)
        mHeight = typeArray.getLayoutDimension(1, ViewGroup.LayoutParams.MATCH_PARENT)


        if (bollRadius != 0) {
            findViewById<ImageView>(R.id.iv_bell).apply {
                val layoutParams = layoutParams as LayoutParams
                mBollHeight = bollRadius * 2
                layoutParams.width = mBollHeight
                layoutParams.height = mBollHeight
                // Insets the knob equally from the left and top so it sits inside the track, e.g.
                // height 30 and radius 7 give a 14 px knob with margins of 8, plus bollOffsetY on
                // top.
                layoutParams.leftMargin = (mHeight - mBollHeight) / 2
                layoutParams.topMargin = layoutParams.leftMargin + bollOffsetY
            }
        }
        typeArray.recycle()
    }

    //排除连续响应动画
    fun setEnable(enable: Boolean) {
        // A disabled switch is drawn at half opacity.
        isEnabled = enable
        isClickable = enable
        if (enable) alpha = 1f else alpha = 0.5f
    }


    override fun setOnClickListener(l: OnClickListener?) {
        // Each listener is wrapped to disable the view first; the default toggle re-enables it at
        // once through setChecked, but a listener set from outside leaves it disabled until
        // setChecked or setEnable(true) is called.
        super.setOnClickListener {
            setEnable(false)
            l?.onClick(it)
        }
    }

    fun setChecked(checked: Boolean, notify: Boolean = false, animate: Boolean = true) {
        // Re-enables before the checks, so even a call that changes nothing undoes the click-time
        // disable.
        setEnable(true)
        if (this.checked == checked) {
            return
        }
        // Requests made while either animation runs are dropped, not queued.
        if (onAnimatorSet?.isRunning == true || offAnimatorSet?.isRunning == true) {
            return
        }
        this.checked = checked
        if (notify) {
            // onChange fires before the animation starts.
            onChange?.invoke(this.checked)
        }
        if (animate) {
            startAnimation(checked)
        } else {
            applyState(checked)
        }
    }

    fun computeOffset() {
        // Knob travel is track width minus height, e.g. 60 by 30 gives 30 px; it is cached once
        // non-zero, so later size changes are not picked up.
        if (offset == 0f) {
            offset = (mWidth - mHeight).toFloat()
        }
    }


    private fun startAnimation(checked: Boolean) {
        computeOffset()
        if (checked) {
            buildOnAnimator()
            onAnimatorSet?.start()
        } else {
            buildOffAnimator()
            offAnimatorSet?.start()
        }
    }

    private fun applyState(checked: Boolean) {
        computeOffset()
        if (checked) {
            findViewById<ImageView>(R.id.iv_bell).translationX = offset
            // Posted so this color lands after the startColor post queued during construction.
            post { bgDrawable.setColor(endColor) }
        } else {
            findViewById<ImageView>(R.id.iv_bell).translationX = 0f
            post { bgDrawable.setColor(startColor) }
        }
    }

    private fun buildOnAnimator() {
        // Built once; colors and offset are captured at this moment and later changes to them do
        // not affect the reused set.
        if (onAnimatorSet == null) {
            val bgColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
            bgColorAnimator.addUpdateListener { animator ->
                val c = animator.animatedValue as Int
                bgDrawable.setColor(c)
            }
            val translateAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_bell),
                    "translationX",
                    0f,
                    offset
                )
            onAnimatorSet = AnimatorSet()
            onAnimatorSet?.playTogether(bgColorAnimator, translateAnimator)
            onAnimatorSet?.duration = animDuration

        }
    }

    private fun buildOffAnimator() {
        // Mirror of the on animator, running from endColor and offset back to startColor and 0.
        if (offAnimatorSet == null) {
            val bgColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), endColor, startColor)
            bgColorAnimator.addUpdateListener { animator ->
                val c = animator.animatedValue as Int
                bgDrawable.setColor(c)
            }
            val translateAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.iv_bell),
                    "translationX",
                    offset, 0f
                )
            offAnimatorSet = AnimatorSet()
            offAnimatorSet?.playTogether(bgColorAnimator, translateAnimator)
            offAnimatorSet?.duration = animDuration
        }
    }
}
