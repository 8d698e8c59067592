/*
 * Request data that carries tc_order_id; its path getter always returns the common gettiplist
 * path.
 */
package com.solrodor.merchant.network.netservice

/**
 * @Class Name：TipFeeListKaData
 * @Describe ：打赏接口
 */
data class TipFeeListKaData(var tc_order_id: String) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/gettiplist"
    }
}
