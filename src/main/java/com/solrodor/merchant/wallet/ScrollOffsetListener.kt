/*
 * Switches the title bar background as the scroll view leaves or returns to the top: transparent
 * at scrollY 0, white once scrolled.
 */
package com.solrodor.merchant.wallet

import android.graphics.Color
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.solrodor.merchant.R

/**
 * 滚动时获取偏移量_设置title栏颜色
 */
internal class ScrollOffsetListener(private val activity: WalletChargeCardActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // scrollOffset acts as a flag. Scrolling 0→15→40 paints the title white once, at 15.
        // Returning to 0 resets the flag, so the next scroll away paints again.
        when (scrollY) {
            0 -> {
                activity.scrollOffset = 0
                activity.findViewById<FrameLayout>(R.id.fl_title).setBackgroundColor(Color.TRANSPARENT)
            }

            else -> {
                if (activity.scrollOffset == 0) {
                    activity.scrollOffset = scrollY
                    activity.findViewById<FrameLayout>(R.id.fl_title).setBackgroundColor(activity.resources.getColor(R.color.white))
                }
            }
        }
    }
}
