/*
 * Keeps a stack of PassSlice views and shows only the top one as the container's child. Pushing
 * adds the new slice on top, and popping removes it and reattaches the slice beneath. onAttach and
 * onDetach are posted to run after the view change, and resume and pause go to every slice in the
 * stack.
 */
package com.solrodor.merchant.wallet.pass

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Stack

class PassSliceContainer : FrameLayout {
    /**
     * Ordered bottom to top; after each push or pop, the top slice is the only child view.
     */
    val stack = Stack<PassSlice>()

    /**
     * The container never reads these fields or calls these callbacks itself; they are plain state
     * set on it.
     */
    var vc: String = ""
    var currentPass: String = ""
    var newPass: String = ""
    var newAgainPass: String = ""
    var onAllComplete: (() -> Unit)? = null
    var loadingDelegate: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun pushSlice(slice: PassSlice) {
        stack.push(slice)
        attachSlice(slice)
    }

    private fun attachSlice(slice: PassSlice) {
        // Clears the slice shown before, so only the new top is a child.
        removeAllViews()

        (slice.parent as? ViewGroup)?.removeView(slice)

        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The slice gets its container before addView, so the reference is already set when the
        // slice is added.
        slice.setContainer(this)
        addView(slice, lp)

        // Posted rather than called, so onAttach runs on a later message-loop pass, after the view
        // is added.
        post(AttachSliceTask(slice))
    }

    fun popSlice(): PassSlice? {
        // An empty stack returns null and leaves the views untouched.
        if (stack.size == 0) return null

        val slice = stack.pop()

        removeView(slice)
        // Posted tasks run in order, so the popped slice's onDetach runs before onAttach of the
        // slice revealed below it.
        post(DetachSliceTask(slice))

        // Show the slice that is now on top again
        if (stack.size != 0) {
            val old = stack.peek()
            attachSlice(old)
        }

        return slice
    }

    private class AttachSliceTask(private val slice: PassSlice) : Runnable {
        override fun run() {
            slice.onAttach()
        }
    }

    private class DetachSliceTask(private val slice: PassSlice) : Runnable {
        override fun run() {
            slice.onDetach()
        }
    }

    fun dispatchResume() {
        // Stack iteration goes from bottom to top, so hidden slices get onResume too.
        stack.forEach {
            it.onResume()
        }
    }

    fun dispatchPause() {
        stack.forEach {
            it.onPause()
        }
    }
}
