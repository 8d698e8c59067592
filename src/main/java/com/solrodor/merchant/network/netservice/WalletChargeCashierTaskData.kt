/*
 * An open base for wallet top-up data; the 4SB and KA subclasses keep its three string fields and
 * override only path.
 */
package com.solrodor.merchant.network.netservice

open class WalletChargeCashierTaskData(
    val card_id: String,
    val recharge_money: String,
    val token: String
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/wallet/getwalletprepaybillid"
    }
}
