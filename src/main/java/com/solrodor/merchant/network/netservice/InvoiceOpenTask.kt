/*
 * Binds InvoiceOpenTaskParams to a BaseResponse typed Any, so no payload type is fixed.
 */
package com.solrodor.merchant.network.netservice

class InvoiceOpenTask : BaseTaskNew<InvoiceOpenTaskParams, BaseResponse<Any>>() {

}
