/*
 * Carries the shop id for the history address list request and returns that request's fixed path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class AddressHisListTaskParams(val shop_id: String):BaseRequestData(){
    override val path: String get() = "//crm/mobile/address/gethistoryaddresslist"
}
