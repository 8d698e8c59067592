/*
 * Error callback that ignores the code and toasts the server message.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.ext.showToast

object TipFeeErrorHandler : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMsg: String) {
        showToast(errorMsg)
    }
}
