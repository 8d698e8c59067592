/*
 * One reward tier of a wait-order reward. Every field has a default, so a key missing from the
 * JSON keeps its default, while an explicit JSON null still sets null.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class WaitOrderRewardRuleItemModel(
    @field:SerializedName("wait_time") @field:Keep
    val wait_time:Long? = 0L,

    @field:SerializedName("discount_type") @field:Keep
    val discount_type: String? = "",

    @field:SerializedName("coupon_amount") @field:Keep
    val coupon_amount: String? = "",

    @field:SerializedName("is_done") @field:Keep
    val is_done: String? ="",

    @field:SerializedName("coupon_tile") @field:Keep
    val coupon_tile: String? = "",

    /**
     * 短文字
     */
    @field:SerializedName("coupon_short_tile") @field:Keep
    val coupon_short_tile: String? = ""
)
