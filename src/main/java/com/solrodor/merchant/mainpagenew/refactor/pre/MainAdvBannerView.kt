/*
 * Shows a paged banner: the constructor inflates a layout holding a ViewPager and a dots row, then
 * hands both to BannerPagerAdapter, which serves as the pager's adapter and its page-change
 * listener. The pager's internal scroller is swapped through reflection so every page change
 * animates over a fixed 800 ms. scheduleRefresh defers the adapter refresh until the calling
 * thread's message queue goes idle, using LayoutIdleHandler. bindActivity and release set and
 * clear the held Activity reference.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import com.solrodor.merchant.R

class MainAdvBannerView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private val viewPager: ViewPager
    private val dotsLayout: LinearLayout
    private val bannerAdapter: BannerPagerAdapter
    private var activity: Activity? = null

    init {
        val layout = View.inflate(context, R.layout.layout_main_adview, this)
        viewPager = layout.findViewById(R.id.vpBanner)
        dotsLayout = layout.findViewById(R.id.ll_dots)

        // Installs the fixed-duration scroller in place of the pager's own, so programmatic and
        // settling page scrolls use 800 ms.
        BannerScroller(context).attachToPager(viewPager)

        // 初始化适配器
        bannerAdapter = BannerPagerAdapter(viewPager, dotsLayout, context)
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = bannerAdapter
        // The same adapter object gets page-change callbacks, so the pager and the dots row it was
        // given are driven from one place.
        viewPager.addOnPageChangeListener(bannerAdapter)
    }

    fun refreshBanners() {
        bannerAdapter.notifyDataSetChanged()
    }

    fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    fun scheduleRefresh() {
        // Looper.myQueue() needs a Looper on the calling thread; each call adds another one-shot
        // handler, so repeated calls refresh repeatedly.
        Looper.myQueue().addIdleHandler(LayoutIdleHandler(this))
    }

    fun release() {
        activity = null
    }

    class BannerScroller(context: Context?) : Scroller(context) {
        /**
         * Milliseconds, used for every scroll no matter what duration the pager asks for.
         */
        private val duration = 800

        fun attachToPager(pager: ViewPager) {
            try {
                // Depends on ViewPager's private field name; if lookup or assignment throws, the
                // catch leaves the pager unchanged.
                val mField = ViewPager::class.java.getDeclaredField("mScroller")
                mField.isAccessible = true
                mField.set(pager, this)
            } catch (e: Exception) {
                // The pager keeps its default scroller when the field cannot be replaced
            }
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }

        /**
         * requestedDuration is dropped, so even the pager's own velocity-based durations become
         * 800 ms.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, requestedDuration: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }
}
