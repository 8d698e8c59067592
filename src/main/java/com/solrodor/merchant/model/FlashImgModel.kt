/*
 * Holds the screen_list array of image entries as Gson reads it.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class FlashImgModel(
    @SerializedName("screen_list")
    var screenList:MutableList<FalshImgItemModel>?
)
