/*
 * A ScrollView whose height is capped at 213 dp: it measures its single child with the incoming
 * specs and reports the smaller of the child's height and the cap.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.solrodor.commonui.DensityUtils
import com.solrodor.merchant.SFMerchantApplication

class MaxHeightScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A child must be present; with none, getChildAt returns null and the measure call throws.
        val child = getChildAt(0)
        child.measure(widthMeasureSpec, heightMeasureSpec)
        // For example, at density 3 the cap is 639 px, so an 800 px child gives 639 and a 300 px
        // child stays 300.
        val newHeight = Math.min(child.measuredHeight, maxHeightPx)
        setMeasuredDimension(child.measuredWidth, newHeight)
    }

    companion object {
        /**
         * Computed once from the application context when the class is first loaded.
         */
        private var maxHeightPx = DensityUtils.dp2px(SFMerchantApplication.instance, 213F)
    }
}
