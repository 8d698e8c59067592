/*
 * Identifies one address by its id for a deletion request and supplies that request's endpoint
 * path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 删除地址
 */
data class AddressDeleteTaskParams(
    val address_id: String
) : BaseRequestData() {
    override val path: String get() {
        return "//crm/mobile/shop/deletecomaddress"
    }

}
