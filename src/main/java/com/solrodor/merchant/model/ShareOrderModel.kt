/*
 * Holds an order's share setup, with nested h5_config text and image, and turns it into a
 * ShareBean through the toShareBean extension property.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class ShareOrderModel : Serializable {
    var h5_config: OrderShareModel? = null
    var status: String? = ""
    var activity_id: String? = ""
    var popup_image_url: String? = ""
    var popup_share_button_color: String? = ""
    var server_address: String? = ""
    var order_share_id: String? = ""
}

/**
 * A new ShareBean is built on each read; a null h5_config or server_address leaves the matching
 * fields empty, and to is set to "wx".
 */
val ShareOrderModel.toShareBean: ShareBean get() {
    return ShareBean().apply {
        this.title = this@toShareBean.h5_config?.mainText ?: ""
        this.content = this@toShareBean.h5_config?.subText ?: ""
        this.imgurl = this@toShareBean.h5_config?.imgSrc ?: ""
        this.shareurl = this@toShareBean.server_address ?: ""
        this.to = "wx"
    }
}
