package com.evrario.ui.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evrario.ui.banner.indicator.IndicatorNavigator

/**
 * A pager of banner pages made by a BannerAdapter, with an optional indicator; with auto play on
 * (the default) it moves to the next page every interval and wraps to the first.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)

    private var adapter: BannerAdapter<*>? = null

    private var navigator: IndicatorNavigator? = null

    private var autoPlay = true

    var interval = 3000L

    private val handler = Handler(Looper.getMainLooper())

    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.getCount() ?: 0
            if (autoPlay && count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                handler.postDelayed(this, interval)
            }
        }
    }

    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int = adapter?.getCount() ?: 0

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            adapter?.instantiate(container, position) ?: View(context).also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                navigator?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                navigator?.onPageScrollStateChanged(state)
            }
        })
    }

    fun setAdapter(adapter: BannerAdapter<*>) {
        this.adapter = adapter
        pagerAdapter.notifyDataSetChanged()
        navigator?.setAdapter(adapter)
        navigator?.setCount(adapter.getCount())
        navigator?.onPageSelected(pager.currentItem)
        navigator?.notifyDataSetChanged()
        restartPlay()
    }

    fun setNavigator(navigator: IndicatorNavigator) {
        this.navigator?.onDetachFromMagicIndicator()
        this.navigator = navigator
        navigator.onAttachToMagicIndicator()
        adapter?.let {
            navigator.setAdapter(it)
            navigator.setCount(it.getCount())
            navigator.onPageSelected(pager.currentItem)
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        restartPlay()
    }

    fun setCurrentItem(position: Int) {
        pager.currentItem = position
    }

    fun getCurrentItem(): Int = pager.currentItem

    private fun restartPlay() {
        handler.removeCallbacks(next)
        if (autoPlay) {
            handler.postDelayed(next, interval)
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
