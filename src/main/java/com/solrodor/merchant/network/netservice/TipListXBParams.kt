/*
 * Request data holding tc_order_id; its path is the same individual gettiplist path that
 * TipFeeListTask.Params uses.
 */
package com.solrodor.merchant.network.netservice

data class TipListXBParams(val tc_order_id: String) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/individual/gettiplist"
    }
}
