package com.solrodor.merchant.mainpagenew.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.operator.base.BasePopupWindow
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.getColorFromRID

/**
 * Tip picker of the order form: "no tip" and the offered amounts (in cents). Confirming hands the
 * chosen amount to onTipSelect; 0 means no tip.
 */
class OrderInfoListener(
    activity: Activity,
    tipList: List<Int>?,
    private val onTipSelect: (Int) -> Unit
) : BasePopupWindow(activity) {

    private val parentView: View = View.inflate(activity, R.layout.popup_order_tip, null)
    private val bottomLayout: View = parentView.findViewById(R.id.popup_bottom_layout)
    private val tips: List<Int> = listOf(0) + (tipList ?: emptyList())
    private var selectedPosition = 0

    private val tipAdapter = object : BaseRecyclerAdapter<Int>(activity) {
        override fun convert(holder: RecyclerViewHolder, data: Int, viewType: Int, position: Int) {
            val titleView = holder.getView(R.id.tv_tip_title) as TextView
            val itemBg = holder.getView(R.id.rl_tip_item) as RelativeLayout
            titleView.text = if (data == 0) "不加小费" else centIntToStrYuan(data)
            if (selectedPosition == position) {
                titleView.setTextColor(getColorFromRID(R.color.color_main_theme))
                itemBg.setBackgroundResource(R.drawable.tip_bg_main_theme_conner4_stroke)
            } else {
                titleView.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                itemBg.setBackgroundResource(R.drawable.tip_bg_white_conner4_stroke)
            }
            holder.getView(R.id.rl_tip_item_container).setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    init {
        contentView = parentView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        tipAdapter.viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_popup_tip
        }
        parentView.findViewById<RecyclerView>(R.id.recycler_view_tip_list).apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = tipAdapter
        }
        tipAdapter.refreshData(tips)
        parentView.setOnClickListener { dismiss() }
        bottomLayout.setOnClickListener { }
        parentView.findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
        parentView.findViewById<View>(R.id.tv_tip_confirm).setOnClickListener {
            onTipSelect(tips.getOrNull(selectedPosition) ?: 0)
            dismiss()
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        showBackground(parentView)
        showContent(bottomLayout)
    }

    // 订单重置时回到不加小费
    fun onSourceSelect() {
        selectedPosition = 0
        tipAdapter.notifyDataSetChanged()
    }
}
