/*
 * A ScrollView that passes every scroll change, with the new and old offsets, to an optional
 * scrollViewListener after the base class handles it.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class ChangeListenerScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    var scrollViewListener: ScrollChangeCallback? = null

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        scrollViewListener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
