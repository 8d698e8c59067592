/*
 * Holds a payment URL and its top-up detail ID, both non-null and empty by default.
 */
package com.solrodor.merchant.model

class  WalletPayUrlModel {
    var pay_url: String = ""
    var pay_wallet_id : String = "" //钱包充值明细ID
}
