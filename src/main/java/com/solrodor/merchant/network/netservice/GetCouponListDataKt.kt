/*
 * Builds coupon-list request data for the cached account type. It forwards type (default "0"),
 * page and use_form, and leaves each subclass's city_name and page_size defaults in place.
 */
@file:JvmName("GetCouponListDataKt")

package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

fun obtainGetCouponListTaskParam(type: String = "0",
                                 page: String,
                                 use_form: String): GetCouponListData {
    // KA is checked first, so an account for which both checks hold gets the KA path.
    return if (CacheManager.isKA()) {
        GetCouponListData.KA(type = type,
                page_no = page,
                use_form = use_form)
    } else {
        if (CacheManager.isNewSBBusiness()) {
            GetCouponListData.SB(type = type,
                    page_no = page,
                    use_form = use_form)
        } else {
            GetCouponListData.C(type = type,
                    page_no = page,
                    use_form = use_form)
        }
    }
}
