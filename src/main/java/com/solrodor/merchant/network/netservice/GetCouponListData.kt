/*
 * Coupon-list request data as a sealed hierarchy. The three subclasses take the same fields with
 * the same defaults and differ only in the path they return. The caller chooses the endpoint by
 * choosing the subclass.
 */
package com.solrodor.merchant.network.netservice

/**
 * Only city_name and page_size are var, so only those two can be changed after construction.
 */
sealed class GetCouponListData(
        val type: String,
        val page_no: String,
        var city_name: String,
        var page_size: String,
        val use_form: String) : BaseRequestData() {


    class C(type: String,
            page_no: String,
            city_name: String = "",
            page_size: String = "20",
            use_form: String) : GetCouponListData(type, page_no, city_name, page_size, use_form) {
        override val path: String get() = "/crm/mobile/marketing/getcouponlist"
    }

    class SB(type: String,
             page_no: String,
             city_name: String = "",
             page_size: String = "20",
             use_form: String) : GetCouponListData(type, page_no, city_name, page_size, use_form) {
        override val path: String get() = "/crm/mobile/individual/getcouponlist"
    }

    class KA(type: String,
             page_no: String,
             city_name: String = "",
             page_size: String = "20",
             use_form: String) : GetCouponListData(type, page_no, city_name, page_size, use_form) {
        override val path: String get() = "/crm/mobile/order/getcouponlist"
    }


}
