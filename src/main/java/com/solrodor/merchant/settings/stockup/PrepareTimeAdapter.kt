package com.solrodor.merchant.settings.stockup

import android.content.Context
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PrepareTimeModel

/**
 * Stock-up slots: the period (start-end, seconds of the day) and its duration in minutes. A tap on
 * the period calls onModify(position, 1), on the duration onModify(position, 2); delete calls
 * onDelete(position).
 */
class PrepareTimeAdapter(
    context: Context,
    private val onModify: (Int, Int) -> Unit,
    private val onDelete: (Int) -> Unit
) : BaseRecyclerAdapter<PrepareTimeModel>(context) {

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_prepare_time
        }
    }

    override fun convert(holder: RecyclerViewHolder, data: PrepareTimeModel, viewType: Int, position: Int) {
        super.convert(holder, data, viewType, position)
        (holder.getView(R.id.tvPeriod) as TextView).apply {
            text = "${formatDayTime(data.start)}-${formatDayTime(data.end)}"
            setOnClickListener { onModify(holder.adapterPosition, 1) }
        }
        (holder.getView(R.id.tvDuration) as TextView).apply {
            text = "${data.time ?: 0}分钟"
            setOnClickListener { onModify(holder.adapterPosition, 2) }
        }
        holder.getView(R.id.tvDelete).setOnClickListener { onDelete(holder.adapterPosition) }
    }
}

/**
 * Seconds from midnight as "HH:mm", e.g. 41400 gives "11:30"; null counts as 0.
 */
internal fun formatDayTime(seconds: Long?): String {
    val s = seconds ?: 0
    return String.format("%02d:%02d", s / 3600, s % 3600 / 60)
}
