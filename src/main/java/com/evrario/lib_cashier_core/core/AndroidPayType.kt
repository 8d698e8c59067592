/*
 * Closed set of vendor phone payment options, each pairing a type code with a lowercase vendor
 * name.
 */
package com.evrario.lib_cashier_core.core

/**
 * Description: 安卓支付类型，如小米、华为、OPPO
 */

sealed class AndroidPayType(val type: String, val payName: String) {
    object MiPay : AndroidPayType("25", "xiaomi")
    object OppoPay : AndroidPayType("29", "oppo")
    object HuaweiPay : AndroidPayType("04", "huawei")

}
