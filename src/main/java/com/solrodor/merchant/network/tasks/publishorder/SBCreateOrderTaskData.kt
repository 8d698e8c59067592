/*
 * Carries the create-order request fields for the individual shop type and gives the
 * CreateOrderData base its endpoint path; assigning "1" to is_pull_smart_coupon later empties
 * marketing_detail.
 */
package com.solrodor.merchant.network.tasks.publishorder

/**
 * 网点类型个人版，下单所需接口
 *
 * @property vehicle 车辆类型
 * @property vehicle_remark 车辆类型备注
 */
class SBCreateOrderTaskData(
    var city_name: String,
    var sender: String,
    var receiver: String,
    var order_detail: String,
    var marketing_detail: String = "",
    var order_third_from: String? = null,
    var third_from_order_id: String? = null,
    var third_from_order_type: String? = null,
    isSmartPullCoupon: String = "",
    var service_type: String = "1",
    var is_person_direct: Int = 0,
    var create_order_type: Int? = null,
    var vehicle: String? = null,
    var vehicle_remark: String? = null,
    var monthcard_detail: String = ""
): CreateOrderData() {

    override val path: String
        get() = "/crm/mobile/individual/createorder"

    /**
     * The initializer writes the backing field directly, so the clearing in the setter runs only
     * on assignments made after construction.
     */
    var is_pull_smart_coupon: String = isSmartPullCoupon
        set(value) {
            field = value
            // 当智能券为selected状态，不传marketing_detail
            if(field == "1") {
                // Any other value, such as "0", leaves marketing_detail as it is and never
                // restores a cleared value.
                marketing_detail = ""
            }
        }
}
