/*
 * One summary metric: its amount with a comparison percent and status; the companion names the up,
 * down and equal status strings.
 */
package com.solrodor.merchant.model

class BusinessSummaryDetailsModel
    :IModel{
    var amount: String? = null
    var compare_percent: String? = ""
    var compare_status: String? = ""
    companion object{
        const val COMPARE_STATE_UP = "up";
        const val COMPARE_STATE_DOWN = "down";
        const val COMPARE_STATE_EQUAL = "equal";
    }
}
