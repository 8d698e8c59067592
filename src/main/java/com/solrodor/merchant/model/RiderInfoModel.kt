/*
 * Holds a rider's details as read by Gson, with @SerializedName mapping snake_case JSON keys to
 * camelCase properties. It is Serializable, so the whole object can be written to and read back
 * from a stream.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RiderInfoModel(
    @SerializedName("rider_id") var riderId: String?,
    @SerializedName("rider_name") var riderName: String?,
    @SerializedName("rider_phone") var riderPhone: String?,
    @SerializedName("rider_level") var riderLevel: String?,
    @SerializedName("rider_security_phone") var riderSecuPhone: String?,
    @SerializedName("rider_block_status") var riderBlockStatus: String?,
    @SerializedName("scores") var riderScore: String?,
    @SerializedName("remark_list") var riderRemakList: List<String>?,
    @SerializedName("block_list") var riderBlockList: ArrayList<RiderBlockModel>?,
    var is_virtual: String?,
    var virtual_4rider: String?,
    var is_pioneer_rider: String?,
    var healthy_info: String?,
    var vaccine_info: String?,
    var detection_info: String?,
    var refuse_contact: Int? = 0
) : Serializable {
    private var isBlock = false

    // 骑士资料
    var age: String = ""
    /**
     * These body properties are not constructor parameters, so the data class's equals, hashCode,
     * copy and toString ignore them; they stay empty or zero until assigned.
     */
    var company: String = ""
    var level_name: String = ""
    var level_url: String = ""
    var name: String = ""
    var transport_type: String = ""
    var user_pic: String = ""
    var rider_tag: String = ""
    var good_comment: String = ""
    var order_finished: Int = 0

    fun setBlock(block: Boolean) {
        isBlock = block
    }

    /**
     * The result comes only from riderBlockStatus: true when it is exactly "1", and false for null
     * or any other value.
     */
    fun isBlock(): Boolean {
        return riderBlockStatus == "1"
    }
}
