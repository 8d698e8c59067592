/*
 * Builds the request body for submitting verification info. Basic and business info become JSON
 * strings through toJson, and logistic info is assembled by hand into a small JSON object. The
 * endpoint path is picked from the cached account role each time it is read.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.toJson
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.LogisticRegisterInfo

class SubmitVerifyInfoTaskParams(basic_info: BasicRegisterInfo?,
                                 business_info: BusinessRegisterInfo?,
                                 logistic_info: LogisticRegisterInfo?,
                                 val is_modify: Int? = null) : BaseRequestData() {
    val basic_info: String? = basic_info.toJson()
    val business_info: String? = business_info.toJson()
    /**
     * For logistic_type "x" and an empty from_logistic_type, this gives {"logistic_type":"x"}; a
     * null logistic_info leaves the field null.
     */
    val logistic_info: String? = logistic_info?.run { "{\"logistic_type\":\"$logistic_type\"${if (from_logistic_type.isNullOrEmpty()) "" else ",\"from_logistic_type\":\"$from_logistic_type\""}}" }

    /**
     * Roles are checked in order: customer first, then CE, and anything else falls through to the
     * b path.
     */
    override val path: String get() {
        return when {
            CacheManager.isCustomer() -> "/crm/mobile/user/submitverifyinfoforc"
            CacheManager.isCE() -> "/crm/mobile/individual/submitverifyinfoforcityerrand"
            else -> "/crm/mobile/individual/submitverifyinfoforb"
        }
    }
}
