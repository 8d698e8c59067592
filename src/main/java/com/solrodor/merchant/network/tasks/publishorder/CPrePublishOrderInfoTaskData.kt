package com.solrodor.merchant.network.tasks.publishorder

/**
 * Pre-create request with the same fields as order creation, used to quote before the real order
 * is submitted.
 */
class CPrePublishOrderInfoTaskData(
        var city_name: String,//	string	城市名
        var sender: String,//	string	寄件人信息(JSON String)
        var receiver: String,//	string	收件人信息(JSON String)
        var order_detail: String,//	string	订单信息(JSON String)
        var monthcard_detail: String = "",//	string	月卡信息(JSON String)
        var marketing_detail: String = "",//	string	营销信息(JSON String)
        isSmartPullCoupon: String = "",//	string	是否拉取智能优惠券，1：智能拉券
        var is_person_direct: Int = 0,//	否	int	0：非面对面下单，1：面对面下单
        var service_type: Int?,//	int	服务类型 1 帮我送 3咖啡换购  7校园帮我取
        var is_need_filebag: Int? = 0,//	否	int	是否需要文件袋：1-是; 0-否
        val gratuity_coupon_list: String = ""//	否	string	小费优惠券，格式为特定字串
) : PrePublishOrderInfoData() {
    override val path: String
        get() = "/na/order/precreateorder"

    /**
     * Setting "1" clears marketing_detail first, so smart coupons replace any chosen marketing
     * coupons; other values leave it untouched.
     */
    var is_pull_smart_coupon: String = isSmartPullCoupon
        set(value) {
            if (value == "1") {
                marketing_detail = ""
            }
            field = value
        }

}
