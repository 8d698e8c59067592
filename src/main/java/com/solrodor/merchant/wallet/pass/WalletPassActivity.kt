package com.solrodor.merchant.wallet.pass

import com.solrodor.merchant.base.BaseActivity2
import java.util.Stack

/**
 * Base of the screens that set or change the payment password through slices in a
 * PassSliceContainer. pageTitle may be set before the layout exists; it shows in the title bar.
 */
open class WalletPassActivity : BaseActivity2() {

    var pageTitle: String = ""
        set(value) {
            field = value
            setTitleText(value)
        }

    /**
     * Back inside a slice flow: with more than one slice on the stack the top one is taken off and
     * false is returned (the screen stays); on the first slice it returns true, so the screen may
     * close.
     */
    fun handleBack(stack: Stack<PassSlice>): Boolean {
        if (stack.size > 1) {
            stack.peek().back()
            return false
        }
        return true
    }
}
