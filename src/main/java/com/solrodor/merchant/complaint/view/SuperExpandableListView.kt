/*
 * Measures an ExpandableListView against a very large AT_MOST height so that it sizes to all its
 * rows. Shifting right by 2 keeps the value inside the size bits of a measure spec.
 */
package com.solrodor.merchant.complaint.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

class SuperExpandableListView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ExpandableListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
