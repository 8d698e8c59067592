/*
 * Passes card_id, recharge_money and token unchanged to WalletChargeCashierTaskData and overrides
 * only the path, returning its own getwalletprepaybillid string.
 */
package com.solrodor.merchant.network.netservice

class WalletChargeCashierKATaskData(card_id: String, recharge_money: String, token: String) :
    WalletChargeCashierTaskData(card_id, recharge_money, token) {
    override val path: String get() {
        return "/crm/mobile//common/getwalletprepaybillid"
    }
}
