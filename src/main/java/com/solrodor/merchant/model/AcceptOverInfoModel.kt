/*
 * Holds three nullable string fields, named for the pick, order and finish stages.
 */
package com.solrodor.merchant.model

data class AcceptOverInfoModel (
    val is_pick_over: String?,
    val is_order_over: String?,
val is_finish_over:String?
)
