/*
 * Carries a single address id for the set-default request and returns that request's fixed path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class AddressSetTaskParams(val address_id:String):BaseRequestData(){
    override val path: String get() = "//crm/mobile/shop/setaddressdefault"
}
