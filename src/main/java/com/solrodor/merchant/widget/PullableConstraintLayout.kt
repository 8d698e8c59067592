/*
 * A ConstraintLayout that answers the pull-refresh Pullable checks with fixed values: pulling down
 * is never allowed and pulling up always is, whatever the content or scroll position.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.solrodor.commonui.widget.pullrefresh.Pullable

class PullableConstraintLayout : ConstraintLayout, Pullable {
    /**
     * The shorter constructors chain to the three-argument one with null attributes and style 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)
    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle)


    override fun canPullDown(): Boolean = false

    override fun canPullUp(): Boolean = true
}
