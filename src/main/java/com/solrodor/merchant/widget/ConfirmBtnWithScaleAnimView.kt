/*
 * A confirm button that can shrink so a cancel button slides in beside it, with an optional dot
 * loading indicator on the confirm side. configure sets the texts, the loading flag and the dot
 * drawables, and setClickListeners wires both buttons. animateButtons resizes the two layout
 * containers and sets confirmStatus, which decides what a confirm tap does. Every child view is
 * looked up with findViewById on each use, so all methods rely on the layout inflated in init.
 */
package com.solrodor.merchant.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.mainpagenew.view.MainPageDotLoadingView

class ConfirmBtnWithScaleAnimView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * True after animateButtons(true) and false after animateButtons(false). It is set as soon as
     * the animators start, not when they finish, so a tap during the animation already sees the
     * new state.
     */
    var confirmStatus = false
        private set

    var needLoading = false
    var cancelText = "取消"
    var confirmText = "确认"

    init {
        inflate(context, R.layout.layout_confirmbtn_with_anim, this)
    }


    /**
     * The state is passed on to the confirm TextView because a ViewGroup's enabled flag does not
     * reach its children.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        btnConfirm.isEnabled = enabled
    }

    fun configure(
        cancelText: String = "取消",
        confimtext: String = "确认",
        needLoading: Boolean = false,
        redDotRes: Int = R.drawable.dot_mainpage_red,
        grayDotRes: Int = R.drawable.dot_mainpage_gray
    ) {
        this.cancelText = cancelText
        this.confirmText = confimtext
        this.needLoading = needLoading

        // Only the confirm text is applied here; cancelText is written to btnCancel when
        // animateButtons(true) runs.
        updateConfirmText()
        setLoadingDotSize(redDotRes, grayDotRes)
    }

    fun setClickListeners(onInitialClick: (() -> Unit)?, onConfirmClick: (() -> Unit)?) {

        btnConfirm.setOnClickListener {
            if (confirmStatus) {
                // When isFastDoubleClick(1000) returns true, the tap is dropped. Only taps in the
                // confirm state go through this check; initial taps are never filtered.
                if (isFastDoubleClick(1000)) {
                    return@setOnClickListener
                }
                onConfirmClick?.invoke()
            } else {
                onInitialClick?.invoke()
            }
        }


        // Cancel taps are filtered with isFastDoubleClick(500) and collapse the cancel area.
        // Inside this class this is the only call to animateButtons.
        btnCancel.setOnClickListener {
            if (isFastDoubleClick(500)) {
                return@setOnClickListener
            }
            animateButtons(false)
        }
    }

    val btnConfirm: TextView
        get() = findViewById(R.id.tvConfirmAgain)

    val btnCancel: TextView
        get() = findViewById(R.id.tvCancel)

    fun startLoading() {
        if (needLoading) {
            findViewById<MainPageDotLoadingView>(R.id.confirmLoadingView).startLoading()
            btnConfirm.isEnabled = false
            // The text is cleared so the dots show alone. stopLoading restores confirmText, not
            // any text set directly on btnConfirm.
            btnConfirm.text = ""
        }
    }

    fun stopLoading() {
        if (needLoading) {
            findViewById<MainPageDotLoadingView>(R.id.confirmLoadingView).stopLoading()
            btnConfirm.isEnabled = true
            btnConfirm.text = confirmText
        }
    }

    private fun updateConfirmText() {
        btnConfirm.text = confirmText
    }

    private fun setLoadingDotSize(redDotRes: Int, grayDotRes: Int) {
        findViewById<MainPageDotLoadingView>(R.id.confirmLoadingView).setDotResources(redDotRes, grayDotRes)
    }


    // forward: widen the cancel button and narrow the confirm button; otherwise the reverse
    fun animateButtons(forward: Boolean) {
        if (forward) {
            btnCancel.text = cancelText

            // The cancel container grows from 0 to dp2px(135f) over 250 ms.
            val valueAnimator = ValueAnimator.ofInt(0, dp2px(135f))
            valueAnimator.addUpdateListener { animation ->
                val mValue = animation.animatedValue as Int
                findViewById<LinearLayout>(R.id.layoutCancel).layoutParams.width = mValue
                findViewById<LinearLayout>(R.id.layoutCancel).requestLayout()
            }
            valueAnimator.duration = 250
            valueAnimator.start()

            // The confirm container starts at the screen width minus two dp2px(10f) margins and
            // ends at the screen width minus dp2px(125f) and three margins. In dp2px arguments it
            // loses 125 + 10 = 135, the same amount the cancel area gains.
            val valueAnimator2 = ValueAnimator.ofInt(
                getScreenWidth() - dp2px(10f) * 2,
                getScreenWidth() - dp2px(125f) - dp2px(10f) * 3
            )
            valueAnimator2.addUpdateListener { animation ->
                val mValue = animation.animatedValue as Int
                findViewById<RelativeLayout>(R.id.layoutConfirm2).layoutParams.width = mValue
                findViewById<RelativeLayout>(R.id.layoutConfirm2).requestLayout()
            }
            valueAnimator2.duration = 250
            valueAnimator2.start()

        } else {
            val valueAnimator = ValueAnimator.ofInt(dp2px(135f), 0)
            valueAnimator.addUpdateListener { animation ->
                val mValue = animation.animatedValue as Int
                findViewById<LinearLayout>(R.id.layoutCancel).layoutParams.width = mValue
                // The text is cleared once the shrinking width reaches dp2px(50f), before it hits
                // 0. The forward branch sets it again from cancelText.
                if (mValue <= dp2px(50f)) {
                    btnCancel.text = ""
                }
                findViewById<LinearLayout>(R.id.layoutCancel).requestLayout()
            }
            valueAnimator.duration = 250
            valueAnimator.start()
            val valueAnimator2 = ValueAnimator.ofInt(
                getScreenWidth() - dp2px(125f) - dp2px(10f) * 3,
                getScreenWidth() - dp2px(10f) * 2
            )
            valueAnimator2.addUpdateListener { animation ->
                val mValue = animation.animatedValue as Int
                findViewById<RelativeLayout>(R.id.layoutConfirm2).layoutParams.width = mValue
                findViewById<RelativeLayout>(R.id.layoutConfirm2).requestLayout()
            }
            valueAnimator2.duration = 250
            valueAnimator2.start()

        }

        confirmStatus = forward
    }
}
