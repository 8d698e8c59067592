/*
 * Passes card_id, recharge_money and token unchanged to WalletChargeCashierTaskData and overrides
 * only the path, with the individual getwalletprepaybillid value.
 */
package com.solrodor.merchant.network.netservice

class WalletChargeCashier4SBTaskData(card_id: String, recharge_money: String, token: String) :
    WalletChargeCashierTaskData(card_id, recharge_money, token) {
    override val path: String get() {
        return "/crm/mobile/individual/getwalletprepaybillid"
    }
}
