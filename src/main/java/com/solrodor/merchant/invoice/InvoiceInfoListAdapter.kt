package com.solrodor.merchant.invoice

import android.view.View
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.InvoiceInfoListItemModel

/**
 * Invoice title rows: name, person or company, tax number, e-mail. In choose mode a tap on the row
 * confirms that title and the edit link opens it for editing; otherwise a tap edits it.
 */
class InvoiceInfoListAdapter(
    private val activity: InvoiceInfoListActivity,
    private val chooseMode: Boolean
) : BaseRecyclerAdapter<InvoiceInfoListItemModel>(activity) {

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_invoice_info_list
        }
    }

    fun setData(list: List<InvoiceInfoListItemModel>?) {
        refreshData(list)
    }

    override fun convert(holder: RecyclerViewHolder, data: InvoiceInfoListItemModel, viewType: Int, position: Int) {
        super.convert(holder, data, viewType, position)
        (holder.getView(R.id.tv_invoice_info_item_name) as TextView).text = data.invoice_name ?: ""
        (holder.getView(R.id.tv_invoice_info_item_type) as TextView).text =
            if (data.isCompanyType == true) "单位" else "个人"
        val code = holder.getView(R.id.tv_invoice_info_item_code) as TextView
        if (data.isCompanyType == true && !data.invoice_code.isNullOrEmpty()) {
            code.visibility = View.VISIBLE
            code.text = "税号：${data.invoice_code}"
        } else {
            code.visibility = View.GONE
        }
        (holder.getView(R.id.tv_invoice_info_item_email) as TextView).text = data.receive_email ?: ""
        val edit = holder.getView(R.id.tv_invoice_info_item_edit)
        if (chooseMode) {
            edit.visibility = View.VISIBLE
            edit.setOnClickListener { activity.openEdit(data) }
            holder.itemView.setOnClickListener { activity.openConfirm(data) }
        } else {
            edit.visibility = View.GONE
            holder.itemView.setOnClickListener { activity.openEdit(data) }
        }
    }
}
