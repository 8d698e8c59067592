/*
 * Holds identify_info, sug_list and gd_degrade; only sug_list defaults to null.
 */
package com.solrodor.merchant.network.netservice

data class SmartAdrressModel(
        val identify_info: IdentifyInfoModel?,
        val sug_list: List<SugListModel>? = null,
        val gd_degrade: Int?
)
