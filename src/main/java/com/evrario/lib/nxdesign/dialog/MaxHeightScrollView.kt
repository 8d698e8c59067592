/*
 * Caps the ScrollView's height by replacing the parent's height spec with an AT_MOST limit on
 * every measure, so short content wraps and taller content scrolls.
 */
package com.evrario.lib.nxdesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

import kotlin.jvm.JvmOverloads

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrset: AttributeSet? = null, defStyleAttr:Int = 0) : ScrollView(context, attrset, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = DialogBuilder.dp2px(230f)
        // The parent's heightMeasureSpec is dropped entirely, so any parent height limit is
        // ignored; width passes through unchanged.
        val maxHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, maxHeightSpec)
    }
}
