package com.solrodor.merchant.model

/**
 * Sealed, so every detail variant is known here; the open real_* fields let subclasses map them
 * from their own source fields.
 */
sealed class MOrderDetailModel{
    /**
     * 原配送单号
     */
    open var real_order_id : String? = ""//取order_id

    /**
     * 原订单号
     */
    open var real_user_order_id : String? = "" //取shop_order_id

    /**
     * 原期望时间
     */
    open var real_expect_time : String? = "" //取expect_time_desc
    var distribution_mode : Int? = 0
    /**
     * The setter is private, so other code can only change the list contents, not replace the
     * list.
     */
    var msg_detail : MutableList<MsgDetailModel>? = null
        private set
    var pic_content: PicContentModel? = null

    /**
     * 请求订单详情接口时判断，如果为1显示「再来一单」按钮，否则不显示
     */
    var order_once_again: Int? = 0

    /**
     * 在订单详情 底部操作栏 显示提示文案
     * 订单已取消 ：退款完成 退款未完成
     * 订单已完成-未评价 ：请于a-b完成评价
     * 订单已评价 ：无返回
     * 订单已投诉 ：无返回
     */
    var show_refund_detail : String? = ""

    /**
     * 后端返回0 代表不显示 1 代表显示
     * */
    var is_can_block_rider: String? = "0"

    /**
     * 可更换骑手
     */
    var can_cancel: Int? = 0
    var open_stub: Int? = 0

    /**
     * 线上渠道状态字段,帮我送取order_status字段
     */
    var order_status: Int? = 0

    var vehicle: String? = null
    var vehicle_remark: String? = null
    var refund_detail: OrderDetailCustomerModel.RefundDetailModel? = null
    var prepare_time: String? = null
    var rider_relative_info: RiderInfoModel? = null
    var faster_package: MutableList<FasterPackgeModel>? = null
    var evaluation_status: Int? = 0
    var evaluation_channel: String? = ""

    /**
     * 1:需要显示更换骑手按钮
     * 7:需要显示更换骑手按钮
     * 其它不用显示
     */
    var ui_id: Int? = -1

    /**
     * create_time ：暂时不用
     * pickup_code ：用揽件码 跟complete_code 只返回一个
     * complete_code ：用签收码
     * is_can_modify_receiver_address 是否可以修改收件人地址 （non-zero）可以修改，否则按钮置灰 （取某个主体的原始字段）
     * sender_modifiable 是否可以修改寄件人信息，当值为1时，可以修改 （取某个主体的原始字段）
     * receiver_modifiable ：是否可以修改收件人信息，取某个主体的原始字段 （小众的所以没做成原始字段）
     */
    var create_time: String? = ""
    var pickup_code: String? = ""
    var complete_code: String? = ""
    var sender_modifiable: Int? = 0
    var receiver_modifiable: Int? = 0
    var is_can_modify_receiver_address: Int? = 0


    /**
     * 是否可投诉取modify_intercept_detail 下的字段
     * 默认 -1
     * 0 不可申诉
     */
    var is_complaint : Int? = -1
    /**
     * Shares the -1 default with is_complaint, so unset stays apart from 0.
     */
    var is_can_complaint : Int? = -1
}
