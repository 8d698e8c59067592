package com.solrodor.merchant.wallet

/**
 * The pay_type values of a small-B wallet payment (WalletPayXbTaskData), as the tip payment
 * sends them: a password-free payment signed with the stored key, and the two password scenes of
 * WalletInputPwdActivity: A, a plain password payment, and B (the server's fail number 200), a
 * password payment that also sends a new public key for later password-free payments (the type
 * after which the server hands back a new auth token).
 */
object WalletPayScene {

    private const val PAY_TYPE_PASSWORD = 1
    private const val PAY_TYPE_PASSWORD_NEW_KEY = 2
    private const val PAY_TYPE_NO_PASSWORD = 3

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
