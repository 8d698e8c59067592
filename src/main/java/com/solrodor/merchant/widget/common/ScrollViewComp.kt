/*
 * Gives one scroll-listener call for every API level. On M and above it uses the platform scroll
 * listener; below M it stores the lambda and calls it from onScrollChanged.
 */
package com.solrodor.merchant.widget.common

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import kotlin.jvm.JvmOverloads

class ScrollViewComp @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ScrollView(context, attrs, defStyleAttr) {

    var listener: ((View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit)? =
        null

    fun setOnScrollChangeListenerComp(listener: (View, Int, Int, Int, Int) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lambda is converted to View.OnScrollChangeListener and replaces any earlier one.
            setOnScrollChangeListener(listener)
        } else {
            this.listener = listener
        }
    }

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        // The version check keeps a lambda assigned straight to the field from also firing on M
        // and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener?.invoke(this, x, y, oldX, oldY)
        }
    }
}
