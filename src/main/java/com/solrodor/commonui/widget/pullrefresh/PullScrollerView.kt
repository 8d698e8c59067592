/*
 * A ScrollView implementing Pullable: pulling up follows a plain flag, while pulling down also
 * needs the view to be scrolled to its very top.
 */
package com.solrodor.commonui.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollerView 包裹, 默认可以上拉，不可以下拉刷新
 */
class PullScrollerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attributeSet, defStyleAttr), Pullable {

    var canPullDown = false

    var canPullUp = true

    private var scrollTop = 0

    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)
        // 只有到最顶部才能下拉刷新
        scrollTop = t
    }

    /**
     * Example: with the flag true but the view scrolled to t = 120 this returns false, and true
     * again once scrolling returns to 0.
     */
    override fun canPullDown() = canPullDown && scrollTop == 0

    override fun canPullUp() = canPullUp
}
