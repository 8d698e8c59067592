/*
 * Shows a rotating strip of tips inside a ViewFlipper, with one inflated item per ScrollTip.
 * Assigning data is the only trigger: its setter rebuilds every child and reconfigures the
 * flipper. So flipInterval, inAnim and outAnim must be set before data to take effect.
 */
package com.solrodor.merchant.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setVisible
class CurrencyScrollBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    class ScrollTip(
        val iconTipUrl: String? = "",
        val contentStr: String,
        val isBigTip: Boolean,
    )

    /**
     * Milliseconds between flips, handed to ViewFlipper.setFlipInterval.
     */
    var flipInterval: Int = 3000
    var inAnim: Int = R.anim.fliper_in
    var outAnim: Int = R.anim.fliper_out

    var data: List<ScrollTip>? = null
        set(value) {
            field = value
            refreshItems()
        }

    init {
        inflate(context, R.layout.layout_currency_scroll_bar_view, this)
    }

    private fun refreshItems() {
        findViewById<ViewFlipper>(R.id.viewFlipper).removeAllViews()
        data?.forEach { tip ->
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_currency_scroll_bar_view, null)
            view.apply {
                val big_iv = findViewById<ImageView>(R.id.bigIv)
                val small_iv = findViewById<ImageView>(R.id.smallIv)
                val contentTv = findViewById<TextView>(R.id.contentTv)
                big_iv.setVisible(tip.isBigTip)
                small_iv.setVisible(tip.isBigTip.not())
                // The icon URL always goes to the small icon, even when isBigTip hides it; this
                // code loads no image into the big icon.
                Glide.with(context).load(tip.iconTipUrl).into(small_iv)
                contentTv.text = tip.contentStr
            }
            findViewById<ViewFlipper>(R.id.viewFlipper).addView(view)
        }

        val viewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        viewFlipper.setFlipInterval(flipInterval)// 设置循环播放的间隔时间
        viewFlipper.setAutoStart(true)// 设置自动播放
        viewFlipper.setInAnimation(context, inAnim) // 设置进入动画
        viewFlipper.setOutAnimation(context, outAnim) // 设置移除动画
        // With null or empty data the whole bar is hidden. A single tip is shown without flipping,
        // because only two or more items start the rotation: size 1 stops, while size 3 flips
        // every flipInterval ms.
        this.setVisible(data.isNullOrEmpty().not())
        if ((data?.size ?: 0) > 1) {
            viewFlipper.startFlipping()// 开始播放
        } else {
            viewFlipper.stopFlipping()
        }

    }
}
