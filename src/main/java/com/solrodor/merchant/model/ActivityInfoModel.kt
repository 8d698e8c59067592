/*
 * Groups three optional lists of InfoModel entries, each of which is null when absent.
 */
package com.solrodor.merchant.model

data class ActivityInfoModel (
    val person_direct_info: List<InfoModel>? = null,
    val pioneer_rider_info: List<InfoModel>? = null,
    val accept_over_info: List<InfoModel>? = null
)
