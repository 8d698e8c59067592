package com.solrodor.merchant.wallet

import com.solrodor.merchant.model.WalletPayTypeKA

/**
 * The pay_type values of a small-B wallet payment (WalletPayXbTaskData), as the tip payment
 * sends them: a password-free payment signed with the stored key, and the two password scenes of
 * WalletInputPwdActivity: A, a plain password payment, and B (the server's fail number 200), a
 * password payment that also sends a new public key for later password-free payments (the type
 * after which the server hands back a new auth token).
 */
object WalletPayScene {

    // The same values as WalletInputPwdActivity's PayStatus; a password-free payment goes out like
    // the KA one of KaWalletPay (pay_type OrderPay, no password, signed).
    private val PAY_TYPE_PASSWORD = PayStatus.FailStatus().value
    private val PAY_TYPE_PASSWORD_NEW_KEY = PayStatus.SuccessStatus().value
    private val PAY_TYPE_NO_PASSWORD = WalletPayTypeKA.OrderPay.value.toInt()

    /** pay_type of a password-free payment, signed instead of carrying a password */
    class WalletNonceGenerator {
        fun generate(): Int = PAY_TYPE_NO_PASSWORD
    }

    /** password entry, plain */
    class WalletPasswordSceneA {
        fun build(): Int = PAY_TYPE_PASSWORD
    }

    /** password entry that also opens password-free payment with a new key */
    class WalletPasswordSceneB {
        fun build(): Int = PAY_TYPE_PASSWORD_NEW_KEY
    }
}
