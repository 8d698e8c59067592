package com.solrodor.merchant.invoice

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.InvoiceDetailListItemModel
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of orders (isOrderType true) or stored-value card payments (false) that an invoice or a
 * stub covers: time, amount, and the order's addresses or the card entry's text. When selectable,
 * each row carries a check icon; a tap flips the row's isChecked and tells onSelectChanged, and
 * the select-all, count, total and ids members read the same flags.
 */
class InvoiceHistoryDetailListAdapter @JvmOverloads constructor(
    context: Context,
    private val isOrderType: Boolean,
    private val selectable: Boolean,
    private val onSelectChanged: (() -> Unit)? = null
) : BaseRecyclerAdapter<InvoiceDetailListItemModel>(context) {

    private val timeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_invoice_detail_list
        }
    }

    fun setData(list: List<InvoiceDetailListItemModel>?) {
        refreshData(list)
    }

    fun setDatas(list: List<InvoiceDetailListItemModel>?) {
        refreshData(list)
    }

    fun selectAll(selected: Boolean) {
        data.forEach { it.isChecked = selected }
        notifyDataSetChanged()
    }

    fun selectedCount(): Int = data.count { it.isChecked == true }

    /** True when there are rows and every one is checked. */
    fun isAllSelected(): Boolean = data.isNotEmpty() && data.all { it.isChecked == true }

    fun getSelectedList(): List<InvoiceDetailListItemModel> = data.filter { it.isChecked == true }

    /** The checked rows' detail ids joined with commas. */
    fun selectedIds(): String = getSelectedList().joinToString(",") { it.detail_id ?: "" }

    /** Sum of the checked rows' amounts with two decimals; an amount that is no number counts 0. */
    fun totalMoney(): String {
        var total = BigDecimal.ZERO
        getSelectedList().forEach { total = total.add(it.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO) }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    }

    override fun convert(holder: RecyclerViewHolder, data: InvoiceDetailListItemModel, viewType: Int, position: Int) {
        super.convert(holder, data, viewType, position)
        (holder.getView(R.id.tv_invoice_detail_item_time) as TextView).text =
            if ((data.create_time ?: -1) > 0) timeFormat.format(Date(data.create_time!! * 1000)) else ""
        (holder.getView(R.id.tv_invoice_detail_item_amount) as TextView).text = "${data.amount ?: ""}元"
        val desc = holder.getView(R.id.tv_invoice_detail_item_desc) as TextView
        desc.text = if (isOrderType) {
            "${data.sender_address ?: ""} → ${data.receiver_address ?: ""}"
        } else {
            data.recharge_insure_order_dec ?: ""
        }
        val check = holder.getView(R.id.iv_invoice_detail_item_check) as ImageView
        if (selectable) {
            check.visibility = View.VISIBLE
            check.setImageResource(if (data.isChecked == true) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
            holder.itemView.setOnClickListener {
                data.isChecked = data.isChecked != true
                notifyItemChanged(position)
                onSelectChanged?.invoke()
            }
        } else {
            check.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        }
    }
}
