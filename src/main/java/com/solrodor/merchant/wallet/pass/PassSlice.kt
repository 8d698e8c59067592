package com.solrodor.merchant.wallet.pass

import android.content.Context
import android.widget.FrameLayout

/**
 * One step of a payment-password flow, shown by a PassSliceContainer. The container tells the
 * slice when it is shown (onAttach) or taken off the stack (onDetach), and passes the screen's
 * resume and pause on to it. A slice keeps what it collects in the container's fields and moves on
 * by pushing the next slice.
 */
abstract class PassSlice(context: Context) : FrameLayout(context) {

    protected var container: PassSliceContainer? = null
        private set

    fun setContainer(container: PassSliceContainer) {
        this.container = container
    }

    open fun onAttach() {
    }

    open fun onDetach() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    /** Takes this slice off its container, showing the one below it again. */
    fun back() {
        container?.popSlice()
    }
}
