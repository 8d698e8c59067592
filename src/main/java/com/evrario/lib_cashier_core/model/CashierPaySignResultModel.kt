package com.evrario.lib_cashier_core.model

import com.google.gson.annotations.SerializedName

/**
 * 获取支付结果的Model
 */
data class CashierPaySignResultModel (
    @field:SerializedName("status")
    var status: Boolean? = false
)
