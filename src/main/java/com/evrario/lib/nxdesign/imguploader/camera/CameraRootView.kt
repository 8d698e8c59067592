/*
 * Turns a press held for 300 ms into a drag of whatever ImageItem lies under the finger, watching
 * touches at dispatch time before the children see them. A down event saves the raw position and
 * posts LongPressRunnable. A move past the touch slop, or a lift, stops that runnable from
 * starting a drag. When it fires, it asks LongClickListener for the item at the down point, and
 * only a non-null item turns on dragging. While dragging, each move and the final lift go to
 * OnFingerListener and are kept from the children.
 */
package com.evrario.lib.nxdesign.imguploader.camera

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.lib.nxdesign.imguploader.DebugLog
import com.evrario.lib.nxdesign.imguploader.view.ImageItem
import kotlin.math.abs

class CameraRootView : ConstraintLayout {
    /**
     * One instance is kept so that removeCallbacks cancels exactly the runnable that postDelayed
     * queued.
     */
    private val longPressRunnable: Runnable = LongPressRunnable()
    internal lateinit var mActivity: Activity
    private var longClickListener: LongClickListener? = null
    /**
     * UP does not remove the posted runnable, so this flag is what stops a runnable firing after
     * the lift from starting a drag.
     */
    private var released = false
    private var touchedItem: ImageItem? = null
    private var fingerListener: OnFingerListener? = null
    private var dragging = false
    /**
     * Raw screen coordinates: before a drag they hold the down point used for the slop test, and
     * during a drag the last position reported.
     */
    internal var downX = 0
    internal var downY = 0
    internal var mTouchSlop = 0

    interface LongClickListener {
        fun getItemAt(x: Int, y: Int): ImageItem?
    }

    interface OnFingerListener {
        fun onFingerEvent(x: Int, y: Int, item: ImageItem?, isUp: Boolean)
    }

    private inner class LongPressRunnable : Runnable {
        override fun run() {
            DebugLog.log("isRelease", "get:" + released)
            if (released) {
                //如果手指已经抬起，就忽略
                return
            }
            mActivity.runOnUiThread {
                DebugLog.log(
                    logTag,
                    "ONLONGCLICK"
                )
                // Hit-tests the position saved at down, not where the finger is now.
                touchedItem = longClickListener?.getItemAt(downX, downY)
                //当前是否有点击到item,有就置为true,表示接下来可能是拖动事件,没有就表示是正常的长按
                dragging = touchedItem != null
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context?) {
        // The view must be built with an Activity context, since any other context makes this cast
        // throw ClassCastException.
        mActivity = context as Activity
        val configuration = ViewConfiguration.get(mActivity)
        mTouchSlop = configuration.scaledTouchSlop
    }

    fun setLongClickListener(listener: LongClickListener) {
        longClickListener = listener
    }

    fun setFingerListener(listener: OnFingerListener) {
        fingerListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //按下时就停止长按事件
                removeCallbacks(longPressRunnable)
                // Raw coordinates do not depend on where this view sits, so they match what the
                // listeners receive.
                downX = ev.rawX.toInt()
                downY = ev.rawY.toInt()
                released = false
                DebugLog.log("isRelease", "set:" + released)
                dragging = false
                //300毫秒后长按事件触发
                postDelayed(
                    longPressRunnable,
                    longPressDelay.toLong()
                )
                DebugLog.log(
                    logTag,
                    "ACTION_DOWN"
                )
            }
            // The slop is measured from the down point, because downX is not updated here: with a
            // slop of 8, a down at x 100 and a move to 109 gives 9 > 8, which cancels.
            MotionEvent.ACTION_MOVE -> if (dragging) {
                DebugLog.log(logTag, "ACTION_MOVE:true")
                // Reports the previous position first and then stores the new one, and returning
                // true keeps the move away from the children.
                fingerListener?.onFingerEvent(downX, downY, touchedItem, false)
                downX = ev.rawX.toInt()
                downY = ev.rawY.toInt()
                return true
            } else {
                // A move beyond the touch slop in any direction cancels the pending long press.
                if (abs(ev.rawX.toInt() - downX) > mTouchSlop || abs(ev.rawY.toInt() - downY) > mTouchSlop) {
                    //在拖动时移除长按事件，防止拖动过程中长按事件打断拖动
                    removeCallbacks(longPressRunnable)
                }
            }
            MotionEvent.ACTION_UP -> {
                released = true
                DebugLog.log("isRelease", "set:" + released)
                if (dragging) {
                    DebugLog.log(logTag, "ACTION_UP:true")
                    dragging = false
                    // The lift event's own position is not read, so the final report carries the
                    // last move position with isUp true.
                    fingerListener?.onFingerEvent(downX, downY, touchedItem, true)
                    return true
                }
            }
        }
        var result = super.dispatchTouchEvent(ev)
        // Claims DOWN even when no child takes it, so that the rest of the gesture keeps arriving
        // here.
        if (ev.action == MotionEvent.ACTION_DOWN && !result) {
            result = true
            DebugLog.log(logTag, "ACTION_DOWN:true")
        } else {
            DebugLog.log(logTag, ev.action.toString() + ":" + result)
        }
        return result
    }

    companion object {
        /**
         * Delay in milliseconds before LongPressRunnable runs.
         */
        private var longPressDelay = 300
        var logTag: String = "CameraRootView"
            private set
    }
}
