/*
 * Premium request parameters with no city field, sent to the individual route rather than the user
 * route.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class InsureSmallBTaskParameters(
    var product_type: String,//寄件类型
    var declared_value: String//保价金额
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/getinsuredpaymoney"
}
