/*
 * Pairs the resend request type with a BaseResponse wrapping Boolean, and its class body is empty.
 */
package com.solrodor.merchant.network.netservice

class InvoiceInfoRepostNewTask : BaseTaskNew<InvoiceInfoRepostParam,BaseResponse<Boolean>>()
