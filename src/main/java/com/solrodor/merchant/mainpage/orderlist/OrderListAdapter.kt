package com.solrodor.merchant.mainpage.orderlist

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.merchant.R
import com.solrodor.merchant.mainpage.search.SearchActivity
import com.solrodor.merchant.model.MCOrderListSeal
import com.solrodor.merchant.model.MCOrderSearchListLimitModel
import com.solrodor.merchant.model.OrderListItemCustomerModel
import com.solrodor.merchant.model.OrderListItemModel
import com.solrodor.merchant.orderdetail.OrderDetailActivity

/**
 * Order cards of the order list and of the search results, with the search's footer cards
 * (limitType "1": how far back the search went; "2": search further back). The row layouts come
 * from the ViewTypeHelper the screen sets; a tap on an order opens its detail.
 */
open class OrderListAdapter(protected val activity: Activity) : BaseRecyclerAdapter<MCOrderListSeal>(activity) {

    // 1 用户, 4 新小B, 其他为商家
    protected var listType = 0

    var dataList: MutableList<MCOrderListSeal>
        get() = data
        set(value) {
            refreshData(value)
        }

    @JvmName("updateListType")
    fun setListType(type: Int) {
        listType = type
    }

    override fun convert(holder: RecyclerViewHolder, data: MCOrderListSeal, viewType: Int, position: Int) {
        when (data) {
            is OrderListItemModel -> bindOrder(holder, data)
            is OrderListItemCustomerModel -> bindCustomerOrder(holder, data)
            is MCOrderSearchListLimitModel -> bindLimit(holder, data)
            else -> {}
        }
    }

    private fun bindOrder(holder: RecyclerViewHolder, data: OrderListItemModel) {
        setText(holder, R.id.tv_orderlist_status, data.order_status_name)
        setText(holder, R.id.tv_orderlist_time, data.create_time)
        setText(holder, R.id.tv_orderlist_sender, listOf(data.sender_address, data.sender_house_num).joinNotEmpty())
        setText(holder, R.id.tv_orderlist_receiver, listOf(data.user_address, data.user_house_num).joinNotEmpty())
        setText(holder, R.id.tv_orderlist_contact, listOf(data.user_name, data.user_phone).joinNotEmpty())
        setText(holder, R.id.tv_orderlist_price, data.delivery_fees?.takeIf { it.isNotEmpty() }?.let { "￥$it" })
        holder.itemView.setOnClickListener {
            val orderId = data.sftc_order_id
            if (!orderId.isNullOrEmpty()) {
                OrderDetailActivity.start(activity, orderId, data.process_id ?: "", "1")
            }
        }
    }

    private fun bindCustomerOrder(holder: RecyclerViewHolder, data: OrderListItemCustomerModel) {
        setText(holder, R.id.tv_orderlist_status, data.order_status_desc?.takeIf { it.isNotEmpty() } ?: data.order_detail?.order_desc)
        setText(holder, R.id.tv_orderlist_time, data.order_create_time)
        setText(holder, R.id.tv_orderlist_sender, data.sender_detail?.sender_address)
        setText(holder, R.id.tv_orderlist_receiver, data.receiver_detail?.receiver_address)
        setText(holder, R.id.tv_orderlist_contact, listOf(data.receiver_detail?.receiver_name, data.receiver_detail?.receiver_phone).joinNotEmpty())
        setText(holder, R.id.tv_orderlist_price, (data.total_price?.takeIf { it.isNotEmpty() } ?: data.amount)?.takeIf { it.isNotEmpty() }?.let { "￥$it" })
        holder.itemView.setOnClickListener {
            val tcOrderId = data.tc_order_id
            val userOrderId = data.user_order_id
            if (!tcOrderId.isNullOrEmpty() && !userOrderId.isNullOrEmpty()) {
                OrderDetailActivity.start(activity, tcOrderId, userOrderId, "1")
            }
        }
    }

    private fun bindLimit(holder: RecyclerViewHolder, data: MCOrderSearchListLimitModel) {
        // 每一步往前查90天
        val days = (data.limit ?: 1) * 90
        if (data.limitType == "1") {
            setText(holder, R.id.tv_orderlist_limit, "仅显示近${days}天的订单")
        } else {
            setText(holder, R.id.tv_orderlist_limit, "查看更早的订单")
            holder.itemView.setOnClickListener {
                (activity as? SearchActivity)?.advanceTimeRange()
            }
        }
    }

    private fun setText(holder: RecyclerViewHolder, id: Int, text: String?) {
        (holder.itemView.findViewById<View>(id) as? TextView)?.text = text ?: ""
    }

    private fun List<String?>.joinNotEmpty(): String = filter { !it.isNullOrEmpty() }.joinToString("  ")
}
