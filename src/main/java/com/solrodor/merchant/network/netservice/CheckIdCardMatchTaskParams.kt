/*
 * Carries name, ID card number and city for the real-name check request.
 */
package com.solrodor.merchant.network.netservice

data class CheckIdCardMatchTaskParams(val userName: String, val idCard: String, val cityName: String) : BaseJsonRequestData() {
    override val path: String
        get() = "/user/info/checkIdCardMatch"
}
