/*
 * Submits new invoice information; the reply body is a BaseResponse carrying a Boolean.
 */
package com.solrodor.merchant.network.netservice

class InvoiceInfoAddNewTask : BaseTaskNew<InvoiceInfoAddParam, BaseResponse<Boolean>>()
