/*
 * Payment methods keyed by numeric codes that Gson reads and writes, each with a Chinese display
 * label; Default uses "-1" and has an empty label.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

enum class PayType(val key: String) {
    @SerializedName("-1") Default("-1"),
    @SerializedName("1") Online("1"),//在线支付
    @SerializedName("2") MonthPay("2"),//寄付月结
    @SerializedName("3") ReceiverPay("3"),//到付
    @SerializedName("7") OfflinePay("7"),//线下支付
    @SerializedName("13") CompanyPay("13");//企业支付


    fun chineseName(): String {
        return when (this) {
            Online -> "在线支付"
            MonthPay -> "寄付月结"
            ReceiverPay -> "到付"
            OfflinePay -> "线下支付"
            CompanyPay -> "企业支付"
            Default -> ""
        }
    }
}
