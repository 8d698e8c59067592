/*
 * Carries the num_list JSON array as per-day pay counts, null by default.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class NumListModel(
    @SerializedName("num_list")
    var numList: List<AccountInfoModel.PayCountDayModel>? = null
)
