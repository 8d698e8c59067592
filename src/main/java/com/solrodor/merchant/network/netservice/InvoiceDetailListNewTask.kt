/*
 * Fetches the paged list of orders not yet invoiced as InvoiceDetailListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InvoiceDetailListModel

class InvoiceDetailListNewTask :
    BaseTaskNew<InvoiceDetailListParam, BaseResponse<InvoiceDetailListModel>>()
