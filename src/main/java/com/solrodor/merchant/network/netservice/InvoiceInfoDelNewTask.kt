/*
 * Binds the delete request type to a BaseResponse wrapping Boolean, through generic arguments
 * only.
 */
package com.solrodor.merchant.network.netservice

class InvoiceInfoDelNewTask: BaseTaskNew<InvoiceInfoDelParam, BaseResponse<Boolean>>()
