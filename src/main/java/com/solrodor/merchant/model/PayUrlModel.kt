/*
 * Payment request response holding the pay URL, order id, success flag, failure details, a token
 * read from SFTC_OAUTH_FREEPWD, and a low-balance tip.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

class PayUrlModel {
    var fail_info: PayResultFailInfoModel? = null
    var pay_url: String? = ""
    var pay_order_id: String? = ""
    var is_success: Int? = -1
    @SerializedName("SFTC_OAUTH_FREEPWD")
    var authToken: String? = ""
    /**
     * 余额不足时，接口会返回此字符串
     */
    @SerializedName("money_no_enough_tip")
    var tip: String? = ""
}
