/*
 * Fetches a page of issued invoices as BaseResponse of InvoiceHistoryListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InvoiceHistoryListModel

class InvoiceHistoryListNewTask :
    BaseTaskNew<InvoiceHistoryListParams, BaseResponse<InvoiceHistoryListModel>>()
