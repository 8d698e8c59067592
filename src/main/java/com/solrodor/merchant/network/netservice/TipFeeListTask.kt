/*
 * A task typed on its nested Params and a BaseResponse of TipListModel. Params carries tc_order_id
 * and the individual gettiplist path.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.TipListModel

/**
 * 获取打赏列表
 */
class TipFeeListTask : BaseTaskNew<TipFeeListTask.Params, BaseResponse<TipListModel>>() {

    data class Params(val tc_order_id: String) : BaseRequestData() {

        override val path: String get() {
            return "/crm/mobile/individual/gettiplist"
        }
    }
}
