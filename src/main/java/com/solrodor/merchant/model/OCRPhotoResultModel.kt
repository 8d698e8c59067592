/*
 * Holds the address and contact fields read from an OCR photo result, each defaulting to empty.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from some keys: branch fills extPhone and receiver_name fills name.
 */
data class OCRPhotoResultModel(
    @SerializedName("address_address")
    var addr:String? = "",

    @SerializedName("address_name")
    var addrName:String? = "",

    @SerializedName("address_detail")
    var addrDetail:String? = "",

    @SerializedName("phone")
    var phone:String? = "",

    @SerializedName("branch")
    var extPhone:String? = "",

    @SerializedName("remark")
    var remark:String? = "",

    @SerializedName("receiver_name")
    var name:String? = ""
)
