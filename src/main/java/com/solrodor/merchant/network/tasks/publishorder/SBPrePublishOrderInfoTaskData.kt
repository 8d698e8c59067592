/*
 * Carries the pre-create request fields for the individual shop type and gives the
 * PrePublishOrderInfoData base its endpoint path; assigning "1" to is_pull_smart_coupon later
 * empties marketing_detail.
 */
package com.solrodor.merchant.network.tasks.publishorder

/**
 * 网点类型个人版，预下单所需接口
 */
class SBPrePublishOrderInfoTaskData(
    var city_name: String,
    var sender: String,
    var receiver: String,
    var order_detail: String,
    var marketing_detail: String = "",
    isSmartPullCoupon: String = "",
    var service_type: String = "1",
    var is_person_direct: Int = 0,
    var third_from_order_type: String? = null,
    var monthcard_detail: String = ""
) : PrePublishOrderInfoData() {

    override val path: String
            get() = "/crm/mobile/individual/precreateorder"

    /**
     * The constructor value skips the setter, so passing "1" together with a non-empty
     * marketing_detail keeps both.
     */
    var is_pull_smart_coupon: String = isSmartPullCoupon
        set(value) {
            field = value
            // 当智能券为selected状态，不传marketing_detail
            if(field == "1") {
                marketing_detail = ""
            }
        }

}
