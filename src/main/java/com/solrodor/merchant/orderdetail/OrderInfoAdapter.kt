package com.solrodor.merchant.orderdetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.OrderDetailItemModel

/**
 * 订单信息的行：名称与值；订单号等可复制，配送金额可看费用明细
 */
class OrderInfoAdapter(private val activity: OrderDetailActivity) : BaseAdapter() {

    private val items: MutableList<OrderDetailItemModel> = ArrayList()

    fun resetData(list: List<OrderDetailItemModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): OrderDetailItemModel = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_order_detail_info, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.tv_order_info_key).text = item.key
        view.findViewById<TextView>(R.id.tv_order_info_value).text = item.value
        val action = view.findViewById<TextView>(R.id.tv_order_info_action)
        when {
            item.needCopy -> {
                action.visibility = View.VISIBLE
                action.text = "复制"
                action.setOnClickListener {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(item.key, item.value))
                    showToast("已复制")
                }
            }
            item.needDetail -> {
                action.visibility = View.VISIBLE
                action.text = "明细"
                action.setOnClickListener { OrderPriceDetailActivity.start(activity, activity.detailModel) }
            }
            else -> {
                action.visibility = View.GONE
                action.setOnClickListener(null)
            }
        }
        val extra = view.findViewById<TextView>(R.id.tv_order_info_extra)
        val extraText = item.fastPacketVale ?: ""
        extra.visibility = if (extraText.isEmpty()) View.GONE else View.VISIBLE
        extra.text = extraText
        return view
    }
}
