/*
 * Groups a payment's creation time, order price, password-free info and channel choices.
 */
package com.solrodor.merchant.model

class PayChannelInfoModel {

    var create_time: Long? = -1
    var order_price: String? = ""
    var free_pwd_info: FreePwdInfoModel ? = null
    var pay_channel: List<PayChannelInfoItemModel>? = null
}
