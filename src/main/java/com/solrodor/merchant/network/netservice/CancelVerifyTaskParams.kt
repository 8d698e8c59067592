/*
 * Field-free parameters that target the individual withdraw-application endpoint.
 */
package com.solrodor.merchant.network.netservice

class CancelVerifyTaskParams : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/withdrawapply"


}
