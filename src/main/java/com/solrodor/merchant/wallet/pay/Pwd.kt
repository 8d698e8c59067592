package com.solrodor.merchant.wallet.pay

import com.solrodor.merchant.wallet.PayStatus

/**
 * A wallet payment with the password that also opens password-free payment on this device.
 */
class Pwd {
    fun payType(): Int = PayStatus.SuccessStatus().value
}
