package com.solrodor.merchant.wallet

/**
 * The pay_type a wallet payment is sent with:
 * [WalletPasswordSceneA] pays with the password (1); [WalletPasswordSceneB] pays with the password
 * and turns on password-free payment for this device, sending a new public key (2, the server
 * answers with the device's authToken); [WalletNonceGenerator] pays without a password, signed
 * with the device key (3).
 */
object WalletPayScene {

    private const val PAY_WITH_PWD = 1
    private const val PAY_WITH_PWD_OPEN_NO_PWD = 2
    private const val PAY_NO_PWD = 3

    class WalletPasswordSceneA {
        fun build(): Int = PAY_WITH_PWD
    }

    class WalletPasswordSceneB {
        fun build(): Int = PAY_WITH_PWD_OPEN_NO_PWD
    }

    class WalletNonceGenerator {
        fun generate(): Int = PAY_NO_PWD
    }
}
