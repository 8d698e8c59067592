/*
 * Builds a pull-to-refresh view by inflating a layout with a header, a footer and a
 * PullScrollerView container used as the pullable view. allowRefresh and allowLoad hold the
 * caller's choice and write it into the scroller's flags, where pulling down still needs the
 * scroll to be at the top. onStateChanged blocks both directions on states 1 and 2 and restores
 * the stored flags on state 0. Other children are routed into the scroller, and findCachedView
 * memoises id lookups.
 */
package com.solrodor.commonui.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solrodor.commonui.R

/**
 * 简单的上拉下拉刷新视图，外层使用[PullToRefreshLayout]
 *
 * 调用[allowRefresh] [allowLoad]来指定一个页面是否可以上拉加载或者下拉刷新
 *
 * 也可以通过[findCachedView]直接获取视图
 */
class SimpleScrollPullToRefreshLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PullToRefreshLayout(context, attributeSet, defStyleAttr) {
    private val scrollerView: PullScrollerView
    private var viewCache: HashMap<Int, View?>? = null

    private val childIds = arrayOf(
        R.id.footer,
        R.id.header,
        R.id.fl_container_pull_refresh
    )

    /**
     * The field keeps the caller's choice while onStateChanged forces the scroller's flags off;
     * the initializer skips the setter, so scrollerView is never touched before it is assigned.
     */
    var allowRefresh: Boolean = false
        set(value) {
            scrollerView.canPullDown = value
            field = value
        }

    var allowLoad: Boolean = false
        set(value) {
            scrollerView.canPullUp = value
            field = value
        }

    init {
        inflate(mContext, R.layout.view_simple_scroll_pull_to_refresh_view, this)
        pullableView = findViewById(R.id.fl_container_pull_refresh)
        scrollerView = pullableView as PullScrollerView
        val header = findViewById<View>(R.id.header)!!
        val footer = findViewById<View>(R.id.footer)!!
        val headerIcon = header.findViewById<View>(R.id.refreshing_icon)
        val footerIcon = footer.findViewById<View>(R.id.loading_icon)

        // A single linear RotateAnimation is handed to both the header and footer icons.
        val rotateAnim =
            AnimationUtils.loadAnimation(mContext, R.anim.rotating) as RotateAnimation
        rotateAnim.interpolator = LinearInterpolator()

        setRefreshingAnimation(rotateAnim, headerIcon)
        setLoadingAnimation(rotateAnim, footerIcon)

        // canPullDown() is false here because the scroller's flag starts false, so allowRefresh
        // starts false and allowLoad takes the scroller's default of true.
        allowRefresh = scrollerView.canPullDown()
        allowLoad = scrollerView.canPullUp()
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        // 状态 0 时恢复设置的上拉/下拉，状态 1、2 时禁止拉动
        when (state) {
            // Reassigning each flag to itself runs its setter, putting the saved values back on
            // the scroller.
            0 -> {
                allowLoad = allowLoad
                allowRefresh = allowRefresh
            }
            1, 2 -> {
                scrollerView.canPullUp = false
                scrollerView.canPullDown = false
            }
            else -> {
            }
        }
    }

    /**
     * Header, footer and container stay direct children; anything else passed to this overload,
     * including null, is added to the ScrollView.
     */
    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (child?.id in childIds) {
            super.addView(child, params)
        } else {
            (findCachedView(R.id.fl_container_pull_refresh) as PullScrollerView).addView(
                child,
                params
            )
        }
    }

    fun findCachedView(id: Int): View? {
        val vCache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }

        // A null result is cached yet still misses on the next call, so a view that was absent is
        // searched for again.
        return vCache[id] ?: findViewById<View>(id).also {
            vCache[id] = it
        }
    }
}
