/*
 * Wraps the month card entries under the monthCardList key; the list defaults to null.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class NewMonthCardListModel(
    @Keep
    @SerializedName("monthCardList")
    val monthCardList: ArrayList<NewMonthCardItemModel>? = null
)
