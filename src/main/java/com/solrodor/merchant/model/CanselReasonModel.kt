/*
 * Data for cancelling an order: the list of reasons, the titles, the rule address, the fee already
 * deducted and a code for cancelling after pickup.
 */
package com.solrodor.merchant.model

class CanselReasonModel{
    var cancel_reason_list:List<CancelReasonItem>? = null  //取消订单理由列表
    var cancel_title:String? = "" //主标题
    var cancel_desc:String? = "" //副标题
    var cancel_rule_url:String? = "" //取消规则详情地址
    var cancel_title_new:String? = "" //新的标题
    var deduction_fee:Float? = 0.0f //已经抽去的费用
    var cancel_after_pickup:Int? = 0 //1:跑腿员已揽件，您可返仓或丢弃。若返仓，不退运费，需支付返仓费。  2:跑腿员已揽件，请协调跑腿员将订单带回，不退运费；无法联系跑腿员时，您可选取消，不退运费。
}
