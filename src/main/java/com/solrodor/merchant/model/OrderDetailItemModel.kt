/*
 * Holds one key and value entry of order detail, with value as a CharSequence so styled text fits.
 * Every other property defaults to false, an empty string or null, so only key and value must be
 * given.
 */
package com.solrodor.merchant.model

data class OrderDetailItemModel(
    var key: String,
    var value: CharSequence,
    var needCopy: Boolean = false,
    var needDetail: Boolean = false,
    var isLine: Boolean = false,
    var isGray: Boolean = false,
    var needUp: Boolean = false,
    var tag:String ="",
    var markText: String = "",
    var picture_urls:List<PicComprehensiveModel>? = null,
    var logistic_type: String? = "",
    val fastPacketVale:String? = "",
    val descText: String = "",  // 描述 备注等
    val clickText: String = "",
    val scanPayUrls:List<String>? = null,
    val pioneerRider: Boolean = false
)
