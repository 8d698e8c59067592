package com.solrodor.merchant.invoice

import com.solrodor.merchant.model.InvoiceHistoryListItemModel

/**
 * A tap on one invoice of a history list.
 */
interface ItemClickListener {
    fun onItemClick(data: InvoiceHistoryListItemModel)
}
