/*
 * One image entry; Gson reads img_url and link_url into these properties.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class FalshImgItemModel(
    @SerializedName("img_url")
    var imgUrl:String?,
    @SerializedName("link_url")
    var linkUrl:String?,
)
