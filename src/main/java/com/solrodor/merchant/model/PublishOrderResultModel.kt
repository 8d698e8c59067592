/*
 * Holds the result of publishing an order: abnormal info, new prices, ids, a pay URL and two Int
 * flags. hasPriceChanged and needPay are computed on each read and are true only when their flag
 * is 1; a null flag gives false.
 */
package com.solrodor.merchant.model

class PublishOrderResultModel {

    var abnormal_info: PublishAbnorMalInfo? = null
    var new_price_arr: PublishPriceInfoModel? = null

    var sf_order_id: String? = ""
    var process_id: String? = ""
    var prepay_bill_id: String? = ""

    var pay_url: String? = ""

    //新单价格变了 1,变了
    var is_price_change: Int? = 0
    //是否客户端支付, 1，客户端支付
    var is_header_paypage: Int? = 1

    //新单价格变了
    var hasPriceChanged: Boolean? = false
        get() = is_price_change != null && is_price_change == 1

    //判断是否要走客户端支付
    var needPay: Boolean? = true
        get() = is_header_paypage != null && is_header_paypage == 1
}
