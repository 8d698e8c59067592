/*
 * Fetches one issued invoice's detail as BaseResponse of InvoiceHistoryDetailModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InvoiceHistoryDetailModel

class InvoiceDetailNewTask : BaseTaskNew<InvoiceDetailParam, BaseResponse<InvoiceHistoryDetailModel>>()
