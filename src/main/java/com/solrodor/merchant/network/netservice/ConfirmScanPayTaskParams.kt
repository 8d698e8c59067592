/*
 * Confirm-scan-pay parameters; tc_order_id is a var, so it can be reassigned after construction.
 */
package com.solrodor.merchant.network.netservice

data class ConfirmScanPayTaskParams(
    var tc_order_id: String
): BaseRequestData() {
    override val path: String get() = "/na/common/confirmscanpay"
}
