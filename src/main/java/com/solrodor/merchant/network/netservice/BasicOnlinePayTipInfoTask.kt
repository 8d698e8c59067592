/*
 * Task for the online tip payment request, pairing its Params with a BaseResponse of
 * TipPayInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.TipPayInfoModel

/**
 * 在线支付小费信息获取
 */

class BasicOnlinePayTipInfoTask : BaseTaskNew<BasicOnlinePayTipInfoTask.Params, BaseResponse<TipPayInfoModel>>() {

    /**
     * Only user_order_id is optional, defaulting to null.
     */
    data class Params(val user_order_id:String?=null,val tc_order_id: String,val tip_money:Int): BaseJsonRequestData(){

        override val path: String get() {
            return  "/basic/tip/payordertip"
        }
    }
}
