package com.solrodor.merchant.invoice

import com.solrodor.merchant.model.InvoiceHistoryListItemModel

/**
 * Told when a row of the invoice history list is tapped.
 */
interface ItemClickListener {
    fun onItemClick(data: InvoiceHistoryListItemModel)
}
