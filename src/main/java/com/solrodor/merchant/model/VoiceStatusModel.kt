/*
 * Gson maps four server keys onto renamed, nullable String properties, one for each order voice
 * prompt. All of them are var, so they can be set after parsing.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class VoiceStatusModel(
        @field:SerializedName("order_rider_received")
        var riderReceive: String?,
        @field:SerializedName("order_overtime_received")
        var overTimeReceive: String?,
        @field:SerializedName("order_canceled")
        var orderCancel: String?,
        @field:SerializedName("order_delivery_timeout")
        var deliveryOutTime: String?
)
