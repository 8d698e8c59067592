/*
 * Request parameters that send stubs to an email address for the orders given in order_ids.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class OpenStubTaskParams(val email: String, val order_ids: String): BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/checkstub/sendstub"
    }
}
