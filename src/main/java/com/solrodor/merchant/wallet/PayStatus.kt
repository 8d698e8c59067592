package com.solrodor.merchant.wallet

/**
 * The pay_type a wallet payment is sent with. SuccessStatus is the payment that also opens
 * password-free payment on this device (a key pair is made and the server answers with an
 * authToken); FailStatus is the plain payment with the password.
 */
sealed class PayStatus(val value: Int) {

    class SuccessStatus : PayStatus(2)

    class FailStatus : PayStatus(1)
}
