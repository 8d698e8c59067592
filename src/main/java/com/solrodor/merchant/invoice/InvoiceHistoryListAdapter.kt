package com.solrodor.merchant.invoice

import android.content.Context
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.InvoiceHistoryListItemModel

/**
 * Invoice history rows: time, amount, order count and status; a tap goes to the listener.
 */
class InvoiceHistoryListAdapter(
    context: Context,
    private val listener: ItemClickListener
) : BaseRecyclerAdapter<InvoiceHistoryListItemModel>(context) {

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_invoice_history
        }
    }

    fun setDatas(list: List<InvoiceHistoryListItemModel>?) {
        refreshData(list)
    }

    override fun convert(holder: RecyclerViewHolder, data: InvoiceHistoryListItemModel, viewType: Int, position: Int) {
        super.convert(holder, data, viewType, position)
        (holder.getView(R.id.tvInvoiceTime) as TextView).text = data.open_time
        (holder.getView(R.id.tvInvoiceAmount) as TextView).text = "${data.open_amount ?: ""}元"
        (holder.getView(R.id.tvInvoiceOrderNum) as TextView).text = "共${data.open_order_num ?: 0}单"
        (holder.getView(R.id.tvInvoiceStatus) as TextView).text = statusText(data.open_status)
        holder.itemView.setOnClickListener { listener.onItemClick(data) }
    }

    private fun statusText(status: Int?): String = when (status) {
        0 -> "开票中"
        1 -> "已开票"
        2 -> "开票失败"
        3 -> "部分开票成功"
        else -> ""
    }
}
