/*
 * Wraps one page of saved addresses with its total and paging numbers; each field defaults to zero
 * or null when not given.
 */
package com.solrodor.merchant.model

import java.io.Serializable

data class CommonlyAddressModel(
    val total: Int? = 0,
    val pageNo: Int? = 0,
    val pageSize: Int? = 0,
    val data: List<CommonlyAddressItemModel>? = null
) : Serializable {
    override fun toString(): String {
        return "CommonlyAddressModel(total=$total, pageNo=$pageNo, pageSize=$pageSize, data=$data)"
    }
}
