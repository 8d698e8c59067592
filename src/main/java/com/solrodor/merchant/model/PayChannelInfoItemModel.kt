/*
 * Describes one payment channel choice, with the selection and wallet flags kept as plain mutable
 * fields.
 */
package com.solrodor.merchant.model

class PayChannelInfoItemModel {
    var channel_id: String? = ""
    var channel_name: String? = ""
    var icon_url: String? = ""
    var status: Int? = 1
    var hasChecked: Boolean? = false
    var desc: String? = ""
    var sub_icon: String? = ""
    var isWalletPay: Boolean = false
    var hasNoPwd: Boolean = false
    var isShortMoney: Boolean = false

    companion object {
        /**
         * Builds a fresh item with hasChecked reset to false, while isWalletPay, hasNoPwd and
         * isShortMoney keep their false defaults.
         */
        fun build(channel_id: String, channel_name: String, icon_url: String, status: Int, desc: String,subIcon : String ? = "") : PayChannelInfoItemModel {
            val info = PayChannelInfoItemModel()
            info.channel_id = channel_id
            info.channel_name = channel_name
            info.icon_url = icon_url
            info.status = status
            info.hasChecked = false

            info.desc = desc
            // A null subIcon is stored as an empty string, so build(..., subIcon = null) leaves
            // sub_icon as an empty string.
            info.sub_icon = if(subIcon == null) "" else subIcon
            return info
        }
    }
}
