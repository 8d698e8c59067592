/*
 * Moves a header view along with a bottom sheet inside a CoordinatorLayout. Views are looked up by
 * id during layout, and three of them are searched in the CoordinatorLayout's own parent. When the
 * sheet with id contentLayout moves, the header follows just above it, and the header and title
 * fade as the sheet rises. At full rise the title cover is hidden and the content background is
 * swapped.
 */
package com.solrodor.merchant.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.solrodor.merchant.R
import kotlin.math.min
import com.solrodor.merchant.ext.setVisible

/**
 * C端发货上方动画Behavior
 */
class CPublishActionBehavior @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : CoordinatorLayout.Behavior<View>(context, attributeSet) {
    /**
     * Each lookup is cached. It stays null and is retried on every layout pass until the view is
     * found.
     */
    private var topLayout: View? = null
    private var titleView: View? = null
    private var titleCoverLayout: View? = null
    private var contentLayout: View? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.fitsSystemWindows = true
        }
        if (topLayout == null) {
            topLayout = parent.findViewById(R.id.topLayout)
        }
        if (titleView == null) {
            titleView = (parent.parent as? ViewGroup)?.findViewById(R.id.titleView)
        }
        if (titleCoverLayout == null) {
            titleCoverLayout = (parent.parent as? ViewGroup)?.findViewById(R.id.titleCoverLayout)
        }
        if (contentLayout == null) {
            contentLayout = (parent.parent as? ViewGroup)?.findViewById(R.id.contentLayout)
        }
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Every LinearLayoutCompat sibling becomes a dependency, and onDependentViewChanged then
        // keeps only the one with id contentLayout.
        return dependency is LinearLayoutCompat || super.layoutDependsOn(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is LinearLayoutCompat && dependency.id == R.id.contentLayout) {
            topLayout?.let { realTopLayout ->
                val bottomSheetBehavior = CPublishBottomSheetBehavior.getBehavior(dependency)
                // This is the lower bound for the header's translation, built from the sheet
                // heights of CPublishBottomSheetBehavior. With maxHeight 1000, minHeight 300 and a
                // 100 px header the bound is 600. A sheet top of 800 with a 20 px bottom margin
                // gives 680, which is used. A top of 650 gives 530, which is clamped to 600.
                val minTranslation = bottomSheetBehavior.maxHeight - bottomSheetBehavior.minHeight - realTopLayout.measuredHeight
                val topLayoutParams = (realTopLayout.layoutParams as CoordinatorLayout.LayoutParams)
                val translation = dependency.top - realTopLayout.height - topLayoutParams.bottomMargin
                if (translation >= minTranslation) {
                    realTopLayout.translationY = translation.toFloat()
                } else {
                    realTopLayout.translationY = minTranslation.toFloat()
                }
                val contentLayoutParams = (dependency.layoutParams as ViewGroup.MarginLayoutParams)
                val originalTop = (bottomSheetBehavior.maxHeight - bottomSheetBehavior.minHeight - contentLayoutParams.topMargin)
                // The rate is 1 when the sheet top equals max minus min and falls linearly to 0 as
                // the top reaches the content's top margin. With a difference of 700 and a margin
                // of 50, originalTop is 650, and a top of 375 gives 1 - 325/650 = 0.5.
                val sheetExpandedRate = 1 - min(bottomSheetBehavior.maxHeight - bottomSheetBehavior.minHeight - dependency.top, originalTop) * 1f / originalTop
                realTopLayout.alpha = sheetExpandedRate
                titleView?.alpha = sheetExpandedRate
                titleCoverLayout?.let {
                    it.setVisible(!(sheetExpandedRate <= 0))
                }
                if (sheetExpandedRate <= 0) {
                    contentLayout?.setBackgroundResource(R.drawable.drawable_f9f9f9)
                } else {
                    contentLayout?.setBackgroundResource(R.drawable.shape_c_home_bottom_bg)
                }
            }
        }
        return super.onDependentViewChanged(parent, child, dependency)
    }
}
