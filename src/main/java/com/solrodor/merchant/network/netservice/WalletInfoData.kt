/*
 * Chooses the path from CacheManager on every read. The customer check runs first, so a user who
 * is both customer and new SB business gets the wallet path. If neither check holds, the common
 * path is returned.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

class WalletInfoData : BaseRequestData() {
    override val path: String get() {
        if (CacheManager.isCustomer()) {
            return "/crm/mobile/wallet/getwalletinfo"
        } else if (CacheManager.isNewSBBusiness()) {
            return "/crm/mobile/individual/getwalletinfo"
        }
        return "/crm/mobile/common/getwalletinfo"
    }
}
