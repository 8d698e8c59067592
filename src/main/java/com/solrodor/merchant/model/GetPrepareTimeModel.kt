/*
 * Prepare time choices with an extra time, a version string and a conflict message.
 */
package com.solrodor.merchant.model

data class GetPrepareTimeModel(
    val prepare_time_list: List<PrepareTimeModel>?,
    val other_time: Int?,
    val prepare_time_version: String?,
    val conflict_msg: String?
)
