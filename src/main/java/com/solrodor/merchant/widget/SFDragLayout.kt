/*
 * Lets the user drag the last child inside this layout and, on release, slides it to the nearer
 * horizontal edge. After the first layout, a posted task turns the child's XML margins into drag
 * bounds and makes its left and top margins its only position. ViewDragHelper, fed from the
 * intercept and touch overrides, moves the child within those bounds and writes each move back
 * into the margins, while computeScroll drives the settle animation. setmBottom changes the lower
 * bound and queues a vertical shift that onLayout applies once.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.setMargins

/**
 * 只支持拖动到屏幕左右边缘
 */
class SFDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {

    private var minLeft = 0
    private var minTop = 0
    private var rightMargin = 0; private var bottomMargin = 0
    private var dragWidth = 0
    private var dragHeight = 0
    private var isDragging = false
    private var stateListener: ((State) -> Unit)? = null
    private lateinit var dragView: View
    /**
     * Int.MAX_VALUE means no shift is pending; any other value is added to dragView's top in the
     * next onLayout.
     */
    private var pendingOffset = Int.MAX_VALUE

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount == 0) {
            throw IllegalStateException("请添加 child view!")
        }

        dragView = getChildAt(childCount - 1)
        // Posted so that measured sizes and this layout's height are known. For example, height
        // 1920, a child 200 high and a bottom margin of 60 give a top margin of 1660.
        dragView.post(object : Runnable {
            override fun run() {
                val params = dragView.layoutParams as LayoutParams
                minLeft = params.leftMargin
                minTop = params.topMargin
                rightMargin = params.rightMargin
                bottomMargin= params.bottomMargin
                Log.e("drag","inflate:$bottomMargin,${params.bottomMargin}")
                dragWidth = dragView.measuredWidth
                dragHeight = dragView.measuredHeight

                // left
                params.leftMargin = minLeft
                // top
                params.topMargin = height - dragView.measuredHeight - bottomMargin

                // right / bottom
                params.rightMargin = 0 ; params.bottomMargin = 0

                // Clearing the align rules leaves the margins as the sole source of position,
                // which onViewPositionChanged relies on.
                params.addRule(ALIGN_PARENT_LEFT, 0)
                params.addRule(ALIGN_PARENT_START, 0)
                params.addRule(ALIGN_PARENT_RIGHT, 0)
                params.addRule(ALIGN_PARENT_TOP, 0)
                params.addRule(ALIGN_PARENT_END, 0)
                params.addRule(ALIGN_PARENT_BOTTOM, 0)
                dragView.layoutParams = params
            }

        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Reset on every down, so a gesture that starts outside the visible child is neither
            // intercepted nor consumed by onTouchEvent.
            isDragging = false
            if (dragView.visibility != View.VISIBLE) return false
            val isHit = ViewHitTester.contains(dragView, ev.x.toInt(), ev.y.toInt())
            if (!isHit) return false
            isDragging = true
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return isDragging
    }

    override fun computeScroll() {
        // Each frame advances the settle started in onViewReleased; invalidating again schedules
        // the next step until it finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (getChildAt(childCount - 1) == child) {
                stateListener?.invoke(State.Drag)
            }
            return getChildAt(childCount - 1) == child
        }

        // Keeps the child between minLeft and its right bound. For example, width 1080, a child
        // 200 wide and rightMargin 30 turn a left of 900 into 850.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return when {
                left < minLeft -> minLeft
                left > width - child.measuredWidth - rightMargin -> width - child.measuredWidth - rightMargin
                else -> left
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return when {
                top < minTop -> minTop
                top > height - child.measuredHeight - bottomMargin -> height - child.measuredHeight - bottomMargin;
                else -> top
            }
        }
        // Writing the position into the margins keeps the child where it was dragged when the
        // layout is next laid out.
        override fun onViewPositionChanged(changedView: View, leftMargin: Int, topMargin: Int, dx: Int, dy: Int) {
            val params = changedView.layoutParams as LayoutParams
            params.leftMargin = leftMargin
            params.topMargin = topMargin
            changedView.layoutParams = params
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Picks the edge by the child's left: with width 1080, a left of 600 settles at
            // 1080-200-30 = 850, and a left of 500 settles at minLeft; the top is kept.
            if (releasedChild.left >= width / 2) {
                dragHelper.settleCapturedViewAt(width - releasedChild.width - rightMargin, releasedChild.top)
            } else {
                dragHelper.settleCapturedViewAt(minLeft, releasedChild.top)
            }
            stateListener?.invoke(State.Release)
            invalidate()
        }

        // A positive range is what lets ViewDragHelper treat movement on this axis as a drag.
        override fun getViewHorizontalDragRange(child: View): Int {
            return measuredWidth - child.measuredWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return measuredHeight - child.measuredHeight
        }
    }

    /**
     * Declared after dragCallback because properties initialize in declaration order; placed above
     * it, this line would receive a callback that is still null.
     */
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 2f, dragCallback)

    fun setmBottom(bottom: Int) {
        // Example: bottom 100 lifts the child by 100 px at the next layout, while the posted task
        // moves the lowest allowed top up to leave dp2px(142f) plus 100 below it.
        pendingOffset = -bottom
        post(object :Runnable{
            override fun run() {
                bottomMargin = dp2px(142f)+bottom
                invalidate()
            }

        })

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (this.dragView.visibility == View.VISIBLE && pendingOffset != Int.MAX_VALUE) {
            val top = this.dragView.top
            dragView.setMargins(top = top + pendingOffset)
            pendingOffset = Int.MAX_VALUE
        }
    }

    enum class State {
        Drag, Release
    }

}
