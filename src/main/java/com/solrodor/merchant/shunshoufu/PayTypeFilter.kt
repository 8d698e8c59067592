package com.solrodor.merchant.shunshoufu

import com.evrario.lib_cashier_core.core.CashierPayType

/**
 * The cashier's pay methods the app offers (besides its own balance, which comes from the pay
 * channel list).
 */
enum class PayTypeFilter(val payType: String) {
    FilterPayTypeOne(CashierPayType.AliPay.payType),
    FilterPayTypeTwo(CashierPayType.WxPay.payType),
    FilterPayTypeThree(CashierPayType.SfPay.payType),
    FilterPayTypeFour(CashierPayType.UpPay.payType),
    FilterPayTypeFive(CashierPayType.CMB.payType),
    FilterPayTypeSix(CashierPayType.AndroidPay.payType)
}
