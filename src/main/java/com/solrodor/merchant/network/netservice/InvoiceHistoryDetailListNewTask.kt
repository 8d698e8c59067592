/*
 * Fetches the orders under an issued invoice, reusing InvoiceDetailListModel for the reply.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InvoiceDetailListModel

class InvoiceHistoryDetailListNewTask :
    BaseTaskNew<InvoiceHistoryDetailListParam, BaseResponse<InvoiceDetailListModel>>()
