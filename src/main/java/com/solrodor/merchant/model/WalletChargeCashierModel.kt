/*
 * Holds one mutable prepay_bill_id that starts as an empty string.
 */
package com.solrodor.merchant.model

class WalletChargeCashierModel {
    var prepay_bill_id:String? = ""
}
