/*
 * Describes one asset-detail row: the raw trade_type code, display strings, and six Boolean flags
 * that each recompute from that code on every read, so at most one flag is true for a row.
 */
package com.solrodor.merchant.model

/**
 * 资产明细列表项
 */
class WalletDetailListItemModel {
    /**
     * A null code, the default -1 or any value outside 1 to 6 leaves every flag below false.
     */
    var trade_type: Int? = -1 // 交易类型【1发单支付，2充值，3退款，4提现、5小费，6小费退款】
    var trade_type_name: String? = "" // 交易类型中文说明
    var date: String? = "" // 月份【例如：2019.07】
    var date_str: String? = "" // 日期【例如：2019/07/23】
    var trade_amount: String? = "" // 交易变动金额，保留两位小数，交易类型为充值、退款时为正数，否则为负数
    var group_name: String? = "" // 门店名称（交易为充值、提现时显示钱包提现）
    var tc_order_id: String? = "" // 出现点击跳转详情按钮的交易类型 需展示运单号（交易类型：发单支付、退款）
    var sender_address: String? = "" // 寄
    var receiver_address: String? = "" //收

    // 以下字段的值由 trade_type 计算得出，赋值不影响读取结果
    var isPublishOrderType: Boolean? = true
        get() = this.trade_type != null && this.trade_type == 1

    var isChargeType: Boolean? = true
        get() =  this.trade_type != null && this.trade_type == 2

    var isRefundType: Boolean? = true
        get() =  this.trade_type != null && this.trade_type == 3

    var isCashOutType: Boolean? = true
        get() = this.trade_type != null && this.trade_type == 4


    /**
     * Tip payments (5) and tip refunds (6) get their own flags, apart from order payment (1) and
     * refund (3).
     */
    var isTipPay: Boolean? = true
        get() = this.trade_type != null && this.trade_type == 5

    var isTipRefund: Boolean? = true
        get() = this.trade_type != null && this.trade_type == 6


}
