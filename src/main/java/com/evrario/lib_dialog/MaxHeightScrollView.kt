/*
 * Limits the scroll view to at most 230 dp tall by replacing the parent's height spec with
 * AT_MOST, so short content wraps and longer content scrolls.
 */
package com.evrario.lib_dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrset: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrset, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(230F), View.MeasureSpec.AT_MOST))
    }
}
