/*
 * Builds a pull-to-refresh view by inflating a layout holding a header, a footer and a
 * PullFrameLayout container, which becomes the pullable view. allowRefresh and allowLoad store the
 * caller's choice and push it into the container's pull flags. onStateChanged blocks both
 * directions on states 1 and 2 and re-applies the stored flags on state 0. Other children go into
 * the container, and findCachedView memoises id lookups.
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
class SimplePullToRefreshLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PullToRefreshLayout(context, attributeSet, defStyleAttr) {
    private val pullFrameLayout: PullFrameLayout
    private var viewCache: HashMap<Int, View?>? = null

    private val childIds = arrayOf(
        R.id.footer,
        R.id.header,
        R.id.fl_container_pull_refresh
    )

    /**
     * The stored value survives the temporary blocking in onStateChanged; the initializer writes
     * the field directly, so the setter first runs in init, after pullFrameLayout is assigned.
     */
    var allowRefresh: Boolean = false
        set(value) {
            pullFrameLayout.canPullDown = value
            field = value
        }

    var allowLoad: Boolean = false
        set(value) {
            pullFrameLayout.canPullUp = value
            field = value
        }

    init {
        inflate(mContext, R.layout.view_simple_pull_to_refresh_view, this)
        pullableView = findViewById(R.id.fl_container_pull_refresh)
        pullFrameLayout = pullableView as PullFrameLayout
        val header = findViewById<View>(R.id.header)!!
        val footer = findViewById<View>(R.id.footer)!!
        val headerIcon = header.findViewById<View>(R.id.refreshing_icon)
        val footerIcon = footer.findViewById<View>(R.id.loading_icon)

        // One RotateAnimation instance with a linear interpolator is shared by the header and
        // footer icons.
        val rotateAnim =
            AnimationUtils.loadAnimation(mContext, R.anim.rotating) as RotateAnimation
        rotateAnim.interpolator = LinearInterpolator()

        setRefreshingAnimation(rotateAnim, headerIcon)
        setLoadingAnimation(rotateAnim, footerIcon)

        // Copies the container's own defaults, so unless something changes them first,
        // allowRefresh ends up false and allowLoad true.
        allowRefresh = pullFrameLayout.canPullDown()
        allowLoad = pullFrameLayout.canPullUp()
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        // 状态 0 时恢复设置的上拉/下拉，状态 1、2 时禁止拉动
        when (state) {
            // Self-assignment reruns the setters, copying the stored flags back into the container
            // after they were forced off.
            0 -> {
                allowLoad = allowLoad
                allowRefresh = allowRefresh
            }
            1, 2 -> {
                pullFrameLayout.canPullUp = false
                pullFrameLayout.canPullDown = false
            }
            else -> {
            }
        }
    }

    /**
     * Children with the header, footer or container id stay in this layout; any other child added
     * through this overload, a null one included, goes into the container.
     */
    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (child?.id in childIds) {
            super.addView(child, params)
        } else {
            (findCachedView(R.id.fl_container_pull_refresh) as PullFrameLayout).addView(
                child,
                params
            )
        }
    }

    fun findCachedView(id: Int): View? {
        val vCache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }

        // A null lookup result is stored but not treated as a hit, so the next call searches
        // again.
        return vCache[id] ?: findViewById<View>(id).also {
            vCache[id] = it
        }
    }
}
