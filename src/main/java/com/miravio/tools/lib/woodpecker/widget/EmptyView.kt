/*
 * Placeholder panel that inflates an empty-state layout whose message setText replaces. Its
 * constructor requires a non-null AttributeSet.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.R

internal class EmptyView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.layout_empty_view, this)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tvEmpty).text = text
    }

}
