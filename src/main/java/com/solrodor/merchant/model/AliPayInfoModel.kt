/*
 * Holds three read-only payment order strings that default to empty.
 */
package com.solrodor.merchant.model

class AliPayInfoModel {
    val order_info = ""
    val pay_order_id = ""
    val pay_wallet_id = ""
}
