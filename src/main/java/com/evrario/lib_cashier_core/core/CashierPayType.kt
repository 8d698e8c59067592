/*
 * Closed set of payment methods, each carrying an uppercase code string. Because the class is
 * sealed, a when over it can be exhaustive without an else branch.
 */
package com.evrario.lib_cashier_core.core

/**
 * Description: 收银台支持的支付类型
 */

sealed class CashierPayType(val payType: String) {
    object Balance : CashierPayType("BALANCE")
    object AliPay : CashierPayType("ALI")
    object WxPay : CashierPayType("WX")
    object SfPay : CashierPayType("SF")
    object UpPay : CashierPayType("UP")
    object CMB : CashierPayType("CMB")
    object AndroidPay : CashierPayType("ANDROID")
    object APPLEPay : CashierPayType("APPLE")
}
