/*
 * Gson-parsed wait-order reward holding a list of rule tiers. @Keep on each field keeps it from
 * being stripped.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class WaitOrderRewardModel(
    @field:SerializedName("activity_id") @field:Keep
    val activity_id: String? = "",

    //是否发放
    @field:SerializedName("is_send") @field:Keep
    val is_send: String? = "",

    @field:SerializedName("reward_rule") @field:Keep
    val reward_rule: ArrayList<WaitOrderRewardRuleItemModel>? = null,

    @field:SerializedName("send_cnt") @field:Keep
    var send_cnt: String? = "",

    @field:SerializedName("user_wait_time") @field:Keep
    val user_wait_time: Int? = 0
)
