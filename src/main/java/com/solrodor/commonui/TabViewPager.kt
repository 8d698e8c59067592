package com.solrodor.commonui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solrodor.commonui.pager.PagerTab
import com.solrodor.commonui.tabpager.PagerItem
import com.solrodor.commonui.widget.PagerTabs

/**
 * A tab strip (mPagerTabs) above a pager of views. setList sets the pages and their tabs;
 * subclasses style the strip. Swiping between pages is off until setScrollble(true).
 */
open class TabViewPager(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    @JvmField
    protected val mContext: Context = getContext()

    @JvmField
    protected val mPagerTabs: PagerTabs = PagerTabs(getContext())

    protected val mViewPager: SwipeViewPager = SwipeViewPager(getContext())

    private val pages = ArrayList<View>()

    private val adapter = object : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position]
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    init {
        mPagerTabs.id = View.generateViewId()
        mViewPager.id = View.generateViewId()
        addView(mPagerTabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_TOP)
        })
        addView(mViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            addRule(BELOW, mPagerTabs.id)
        })
        mViewPager.adapter = adapter
        mPagerTabs.setViewPager(mViewPager, 0)
    }

    fun getmPagerTabs(): PagerTabs = mPagerTabs

    fun getViewPager(): ViewPager = mViewPager

    /**
     * Lets the user swipe between pages (true) or only tap the tabs (false).
     */
    fun setScrollble(scrollable: Boolean) {
        mViewPager.swipeEnabled = scrollable
    }

    fun setList(tabs: List<PagerTab>) {
        setPages(tabs.map { it.view }, tabs.map { it.title }, tabs.map { it.subtitle })
    }

    @JvmName("setItemList")
    fun setList(items: List<PagerItem>) {
        setPages(items.map { it.getView() }, items.map { it.title }, emptyList())
    }

    private fun setPages(views: List<View>, titles: List<String>, subtitles: List<String?>) {
        pages.clear()
        pages.addAll(views)
        adapter.notifyDataSetChanged()
        mPagerTabs.exTextSize = getTabExTextSize()
        mPagerTabs.exTextColorN = getTabExTextColorN()
        mPagerTabs.exTextPadding = getTextPadding()
        mPagerTabs.setTabs(titles, subtitles)
    }

    @Suppress("DEPRECATION")
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mViewPager.addOnPageChangeListener(listener)
    }

    var currentItem: Int
        get() = mViewPager.currentItem
        set(value) {
            mViewPager.currentItem = value
        }

    /** Text size (sp) of the tabs' second line. */
    open fun getTabExTextSize(): Int = 11

    /** Colour of an unselected tab's second line. */
    open fun getTabExTextColorN(): Int = android.graphics.Color.parseColor("#999999")

    /** Space (px) between a tab's title and its second line. */
    open fun getTextPadding(): Int = 0

    /**
     * A ViewPager whose swiping can be turned off.
     */
    class SwipeViewPager(context: Context) : ViewPager(context) {
        var swipeEnabled = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onInterceptTouchEvent(ev)

        @android.annotation.SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && super.onTouchEvent(ev)
    }
}
