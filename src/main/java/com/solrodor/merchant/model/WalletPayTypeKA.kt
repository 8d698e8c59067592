/*
 * Closed set of two wallet payment kinds, order payment and tip payment, each giving a fixed
 * string code: "1" or "2".
 */
package com.solrodor.merchant.model

/**
 * 类型
 */
sealed class WalletPayTypeKA {

    /**
     * 订单支付
     */
    object OrderPay  : WalletPayTypeKA(){
        override val value: String
            get() = "1"
    }

    /**
     * 小费支付
     */
    object TipPay : WalletPayTypeKA(){
        override val value: String
            get() = "2"
    }

    abstract val value: String
}
