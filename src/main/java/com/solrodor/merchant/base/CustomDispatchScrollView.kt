/*
 * A ScrollView whose touch handling and scroll reporting can be taken over by callers through two
 * lambdas.
 */
package com.solrodor.merchant.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class CustomDispatchScrollView(context: Context, attrs: AttributeSet) :
    ScrollView(context, attrs) {

    var dealTouchEvent: ((ev: MotionEvent) -> Boolean)? = null

    var onScroll: ((view: View, x: Int, y: Int, oldx: Int, oldy: Int) -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When dealTouchEvent is set, its result alone decides consumption and super is skipped.
        // Otherwise the default handling runs, and any exception it throws is reported as not
        // consumed.
        return dealTouchEvent?.invoke(event) ?: try {
            super.onTouchEvent(event)
        } catch (e: Exception) {
            // 忽略滑动处理时抛出的异常
            false
        }
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        // super is not called, so the view's own scroll-change handling is skipped and only
        // onScroll is told.
        onScroll?.invoke(this, x, y, oldx, oldy)
    }
}
