/*
 * Groups the summary for one time interval: created, finished and cancelled orders, real payment
 * and coupon payment, each held as its own BusinessSummaryDetailsModel.
 */
package com.solrodor.merchant.model

class BusinessSummaryModel : IModel {
    var time_interval: String? = null
    var create_order: BusinessSummaryDetailsModel? = null
    var finished_order: BusinessSummaryDetailsModel? = null
    var cancel_order: BusinessSummaryDetailsModel? = null
    var real_pay: BusinessSummaryDetailsModel? = null
    var coupon_pay: BusinessSummaryDetailsModel? = null
}
