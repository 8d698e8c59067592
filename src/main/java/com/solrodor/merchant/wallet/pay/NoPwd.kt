package com.solrodor.merchant.wallet.pay

import com.solrodor.merchant.wallet.PayStatus

/**
 * A wallet payment with the password that leaves password-free payment as it is.
 */
class NoPwd {
    fun payType(): Int = PayStatus.FailStatus().value
}
