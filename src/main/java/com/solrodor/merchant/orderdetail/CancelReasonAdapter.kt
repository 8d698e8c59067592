package com.solrodor.merchant.orderdetail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.BaseListAdapter
import com.solrodor.merchant.R
import com.solrodor.merchant.model.CancelReasonItem

/**
 * The cancel reasons of CancelReasonActivity, one chosen at a time: a tap marks its reason
 * (isSelect) and clears the others, then enables the confirm button.
 */
class CancelReasonAdapter(private val activity: CancelReasonActivity) : BaseListAdapter<CancelReasonItem>(activity) {

    override fun getLayoutId(): Int = R.layout.item_cancel_sb_order_reason

    override fun bindView(position: Int, convertView: View, parent: ViewGroup?, item: CancelReasonItem?): View {
        convertView.findViewById<TextView>(R.id.cancelReasonTv).text = item?.reason_str
        convertView.findViewById<ImageView>(R.id.cancelReasonIconIv).setBackgroundResource(
                if (item?.isSelect == true) R.drawable.checkbox_icon_selected else R.drawable.checkbox_icon_unselected)
        convertView.findViewById<View>(R.id.cancelReasonItemLine).visibility =
                if (position == count - 1) View.GONE else View.VISIBLE
        convertView.setOnClickListener {
            for (i in 0 until count) {
                getItem(i)?.isSelect = getItem(i) === item
            }
            notifyDataSetChanged()
            activity.enableConfirmButton()
        }
        return convertView
    }
}
