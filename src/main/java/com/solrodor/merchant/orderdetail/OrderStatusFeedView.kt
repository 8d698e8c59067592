/*
 * A vertical LinearLayout that inflates its own feed layout and shows a list of order feed entries
 * through a RecyclerView and an adapter it owns. Callers push data with setItems and supply the
 * close icon's click handler with setCloseClickListener; both need the views and adapter that
 * construction sets up.
 */
package com.solrodor.merchant.orderdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrodor.merchant.R
import com.solrodor.merchant.model.OrderFeedItemModel
import kotlinx.android.synthetic.main.layout_view_order_status_feed_list.view.*

class OrderStatusFeedView @JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Runs at construction, so the adapter exists before any setItems call; mAdapter has no
    // initializer, so its later declaration does not reset it.
    init {
        initViews()
    }

    private lateinit var mAdapter: OrderStatusFeedAdapter

    private fun initViews() {
        View.inflate(context, R.layout.layout_view_order_status_feed_list, this)
        mAdapter = OrderStatusFeedAdapter(context)
        orderStatusFeedItemRv.layoutManager = LinearLayoutManager(orderStatusFeedItemRv.context)
        orderStatusFeedItemRv.adapter = mAdapter
    }

    // toMutableList makes a new list, so the caller's list is not the one the adapter holds.
    fun setItems(model: List<OrderFeedItemModel>) = mAdapter.setItems(model.toMutableList())

    fun setCloseClickListener(closeClick: (View) -> Unit) {
        orderStatusFeedCloseIv.setOnClickListener(closeClick)
    }
}
