/*
 * Implements Pullable with two public flags reported as they stand, so pulling up is allowed and
 * pulling down refused until a caller changes them.
 */
package com.solrodor.commonui.widget.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 可以上拉，不可以下拉刷新
 */
class PullFrameLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), Pullable {
    var canPullDown = false

    var canPullUp = true

    override fun canPullDown() = canPullDown

    override fun canPullUp() = canPullUp
}
