/*
 * Paged complaint list query; by default it requests page 1 with 10 items.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

/**
 * user_id defaults from the cached account when an instance is built.
 */
data class ComplaintRecordListTaskParams(
        val user_id: String? = CacheManager.getAccountInfoModel().user_id, // 商户id 可选
        val page_no: String? = "1", //页码 可选
        val page_size: String? = "10", //个数 可选
) : BaseRequestData() {
    override val path: String
        get() = "/basic/complaint/getlist"
}
