package com.solrodor.merchant.settings

import android.content.Context
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.network.netservice.RiderBlockItemModel

/**
 * Rows of blocked riders: name, phone, reason and time; "取消屏蔽" calls onCancel, the order line
 * calls onOrderClick.
 */
class RiderBlockAdapter(
    context: Context,
    private val onCancel: (RiderBlockItemModel) -> Unit,
    private val onOrderClick: (RiderBlockItemModel) -> Unit
) : BaseRecyclerAdapter<RiderBlockItemModel>(context) {

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_rider_block
        }
    }

    override fun convert(holder: RecyclerViewHolder, data: RiderBlockItemModel, viewType: Int, position: Int) {
        super.convert(holder, data, viewType, position)
        (holder.getView(R.id.tvRiderName) as TextView).text = data.rider_name
        (holder.getView(R.id.tvRiderPhone) as TextView).text = data.rider_phone
        (holder.getView(R.id.tvBlockReason) as TextView).text = data.reason
        (holder.getView(R.id.tvBlockTime) as TextView).text = data.update_time
        (holder.getView(R.id.tvBlockOrder) as TextView).apply {
            text = data.display_order
            setOnClickListener { onOrderClick(data) }
        }
        holder.getView(R.id.tvCancelBlock).setOnClickListener { onCancel(data) }
    }
}
