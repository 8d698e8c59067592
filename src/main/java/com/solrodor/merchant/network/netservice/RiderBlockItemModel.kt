/*
 * Model of one blocked-rider entry in which every field is nullable, so readers must handle
 * missing values.
 */
package com.solrodor.merchant.network.netservice

data class RiderBlockItemModel(
        val rider_id: String?,
        val rider_phone: String?,
        val rider_name: String?,
        val reason: String?,
        val update_time: String?,
        val order_id: String?,
        val display_order: String?
)
