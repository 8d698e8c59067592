package com.solrodor.merchant.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A scroller that turns the pages of a ViewPager more slowly (over `duration` ms), so an auto
 * rolling banner glides from one page to the next.
 */
class ViewPagerScroller @JvmOverloads constructor(
    context: Context,
    interpolator: Interpolator? = null,
    @get:JvmName("getPageDuration") @set:JvmName("setPageDuration") var duration: Int = 800
) : Scroller(context, interpolator) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }

    /**
     * Puts this scroller into the pager (its private mScroller); the pager keeps its own when that
     * can't be done.
     */
    fun attachTo(viewPager: ViewPager) {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(viewPager, this)
        } catch (e: Exception) {
        }
    }
}
