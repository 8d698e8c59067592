package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.model.LogOrderInfoModel

/**
 * Request body for creating an order; the JSON-string fields carry sender, receiver and order
 * details, and the server treats them as opaque strings.
 */
class CCreateOrderTaskData(
        var city_name: String,//	string	城市名
        var sender: String,//	string	寄件人信息(JSON String)
        var receiver: String,//	string	收件人信息(JSON String)
        var order_detail: String,//	string	订单信息(JSON String)
        var monthcard_detail: String = "",//	string	月卡信息(JSON String)
        var marketing_detail: String = "",//	string	营销信息(JSON String)
        isSmartPullCoupon: String = "",//	string	是否拉取智能优惠券，1：智能拉券(创建订单时拉智能券成功才会传此参数，去传此参数时，将优惠券信息置为空)
        var is_person_direct: Int = 0,//int 0：非面对面下单，1：面对面下单
        val service_type: Int,
        var is_need_filebag: Int? = 0,//	否	int	是否需要文件袋：1-是; 0-否
        val gratuity_coupon_list: String = ""//	否	string	小费优惠券，格式为特定字串
) : CreateOrderData() {

    override val path: String
        get() = "/crm/mobile/user/createorder"

    /**
     * The constructor value is stored directly, so the setter's clearing of marketing_detail only
     * runs on later assignments, not at construction.
     */
    var is_pull_smart_coupon: String = isSmartPullCoupon
        set(value) {
            if (value == "1") {
                marketing_detail = ""
            }
            field = value
        }

    // 同步日志订单信息中的服务类型
    var serviceType = if (service_type == 7) {
        LogOrderInfoModel.get().attr.order_info?.service_type = "帮我取"
    } else {
        LogOrderInfoModel.get().attr.order_info?.service_type = "帮我送"
    }

}
