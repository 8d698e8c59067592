package com.solrodor.merchant.coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.CouponListItemModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Coupons or red packets as rows: amount, title, condition and validity. In the choosing types
 * (CHOOSE, SMARTHAS, SMARTNO, REDPACKAGE) a tap reports the row to the select listener; UNABLE
 * shows them greyed.
 */
class CouponAdapter(
        private val context: Context,
        private val type: CouponAdapterType = CouponAdapterType.LIST,
        private val isRedPacket: Boolean = false
) : RecyclerView.Adapter<CouponAdapter.Holder>() {

    private val items: MutableList<CouponListItemModel> = ArrayList()

    private var selectListener: CouponSelectListener? = null

    fun setSelectListener(listener: CouponSelectListener?) {
        selectListener = listener
    }

    fun setData(list: List<CouponListItemModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
    }

    fun refreshData(list: List<CouponListItemModel>?) {
        setData(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        when {
            item.isUnuseHeader -> bindText(holder, if (isRedPacket) "不使用红包" else "不使用优惠券")
            item.isExChangeHeader -> bindText(holder, "兑换成功，以下${if (isRedPacket) "红包" else "优惠券"}已放入您的账户")
            item.isUnableTip || !item.userCouponTip.isNullOrEmpty() && item.coupon_title.isNullOrEmpty() ->
                bindText(holder, item.userCouponTip.ifEmpty { item.unableTipStr ?: "" })
            else -> {
                holder.amount.visibility = View.VISIBLE
                holder.amount.text = "¥${formatAmount(item.amount)}"
                holder.title.text = item.coupon_title ?: ""
                holder.condition.text = item.cond_str ?: item.limit ?: ""
                holder.time.text = validity(item)
            }
        }
        val unable = type == CouponAdapterType.UNABLE
        holder.itemView.alpha = if (unable) 0.5f else 1f
        val choosing = type != CouponAdapterType.LIST && !unable
        holder.check.visibility = if (choosing) View.VISIBLE else View.GONE
        holder.check.setImageResource(if (item.isSelected) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        holder.itemView.setOnClickListener(if (choosing && !item.isExChangeHeader) View.OnClickListener {
            items.forEach { it.isSelected = it === item }
            notifyDataSetChanged()
            selectListener?.onCouponSelected(item)
        } else null)
    }

    private fun bindText(holder: Holder, text: String) {
        holder.amount.visibility = View.GONE
        holder.title.text = text
        holder.condition.text = ""
        holder.time.text = ""
    }

    private fun formatAmount(amount: Double?): String {
        val value = amount ?: 0.0
        return if (value == Math.floor(value)) value.toLong().toString() else value.toString()
    }

    private fun validity(item: CouponListItemModel): String {
        if (!item.coupon_time.isNullOrEmpty()) return item.coupon_time ?: ""
        val start = item.start_time ?: -1
        val end = item.end_time ?: -1
        if (start <= 0 || end <= 0) return ""
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        return "${format.format(Date(start * 1000))}-${format.format(Date(end * 1000))}"
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val amount: TextView = view.findViewById(R.id.tv_coupon_amount)
        val title: TextView = view.findViewById(R.id.tv_coupon_title)
        val condition: TextView = view.findViewById(R.id.tv_coupon_condition)
        val time: TextView = view.findViewById(R.id.tv_coupon_time)
        val check: ImageView = view.findViewById(R.id.iv_coupon_check)
    }
}
