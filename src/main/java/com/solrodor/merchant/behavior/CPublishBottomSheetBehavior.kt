package com.solrodor.merchant.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet of the customer publish page. maxHeight is the height of the page it lies in,
 * minHeight the height it shows when collapsed (the peek height).
 */
class CPublishBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    var maxHeight: Int = 0
        private set

    val minHeight: Int
        get() = peekHeight

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        maxHeight = parent.height
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    companion object {
        /**
         * The behavior of a view laid out with this behavior; throws when it has another.
         */
        @JvmStatic
        fun getBehavior(view: View): CPublishBottomSheetBehavior<*> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? CPublishBottomSheetBehavior<*>
                ?: throw IllegalArgumentException("The view is not associated with CPublishBottomSheetBehavior")
        }
    }
}
