/*
 * Rider, sender and receiver positions with the rider's name, order status and ui_id, all mutable
 * and nullable.
 */
package com.solrodor.merchant.model

data class GetRiderPositionModel(
        var rider_pos: LatLng?,
        var sender_pos: LatLng?,
        var receiver_pos: LatLng?,
        var rider_name: String?,
        var order_status: Int?,
        var ui_id: Int?
)
