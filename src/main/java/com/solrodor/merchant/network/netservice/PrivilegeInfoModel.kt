/*
 * Gson model of a privilege entry; each field is nullable, so a JSON null can replace its
 * empty-string default.
 */
package com.solrodor.merchant.network.netservice

import com.google.gson.annotations.SerializedName

data class PrivilegeInfoModel(
        /**
         *图片
         */
        @SerializedName("icon") var icon: String? = "",
        /**
         * 文字
         */
        @SerializedName("msg") var msg: String? = "",
        /**
         * 类型
         */
        @SerializedName("type") var type: String? = ""
)
