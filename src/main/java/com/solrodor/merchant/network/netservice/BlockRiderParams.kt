/*
 * Rider-blocking parameters sent to the blockrider path; only block_reason is nullable.
 */
package com.solrodor.merchant.network.netservice

/** 屏蔽骑手 */
data class BlockRiderParams(
    val rider_id: String,
    val rider_name: String,
    val order_id: String,
    val block_ids: String,
    val block_reason: String?
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/common/blockrider"
}
