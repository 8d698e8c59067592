/*
 * The user_id default is read from the cached account info at each construction.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

data class SyncWeBankTaskParams(val user_id: String? = CacheManager.getAccountInfoModel().user_id): BaseRequestData(){
    override val path: String get() = "/customer/syncwebank"
}
