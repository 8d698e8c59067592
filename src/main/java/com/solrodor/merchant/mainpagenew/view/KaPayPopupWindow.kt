package com.solrodor.merchant.mainpagenew.view

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.operator.base.BasePopupWindow
import com.evrario.network.NetworkClient
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.kaPayOrder
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.TipItemModel
import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.TipPayIDTaskKA
import com.solrodor.merchant.network.rxservices.TipPayIDTaskKaData

/**
 * Adds a tip to a shop's (KA) order and pays it from the shop's wallet: pick an amount (in cents),
 * get the tip's pay id, then pay it (kaPayOrder). resultBlock gets whether it was paid and the
 * amount; the shop is extraInfo when given, else the publishing shop.
 */
class KaPayPopupWindow(
    private val activity: FragmentActivity,
    private val remark: String?,
    private val processId: String,
    private val tipModel: TipListModel,
    private val extraInfo: String?,
    private val resultBlock: (isSuccess: Boolean, tipNum: String) -> Unit
) : BasePopupWindow(activity) {

    private val parentView: View = View.inflate(activity, R.layout.popup_order_tip, null)
    private val bottomLayout: View = parentView.findViewById(R.id.popup_bottom_layout)
    private val tipItems: List<TipItemModel> = tipModel.tip_list ?: emptyList()
    private var selectedPosition = -1
    private var reported = false

    private val tipAdapter = object : BaseRecyclerAdapter<TipItemModel>(activity) {
        override fun convert(holder: RecyclerViewHolder, data: TipItemModel, viewType: Int, position: Int) {
            val titleView = holder.getView(R.id.tv_tip_title) as TextView
            val itemBg = holder.getView(R.id.rl_tip_item) as RelativeLayout
            titleView.text = centIntToStrYuan(data.tip_money ?: 0)
            when {
                selectedPosition == position -> {
                    titleView.setTextColor(getColorFromRID(R.color.color_main_theme))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_main_theme_conner4_stroke)
                }
                data.is_available == "0" -> {
                    titleView.setTextColor(getColorFromRID(R.color.color_bbbbbb))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_white_conner4_stroke)
                }
                else -> {
                    titleView.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_white_conner4_stroke)
                }
            }
            holder.getView(R.id.rl_tip_item_container).setOnClickListener {
                if (data.is_available == "0") {
                    return@setOnClickListener
                }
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
        tipAdapter.refreshData(tipItems)
        val desc = listOf(tipModel.tip_fee_text, remark).filter { !it.isNullOrEmpty() }.joinToString("\n")
        parentView.findViewById<TextView>(R.id.tv_tip_desc).apply {
            text = desc
            visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
        }
        parentView.setOnClickListener { dismiss() }
        bottomLayout.setOnClickListener { }
        parentView.findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
        parentView.findViewById<View>(R.id.tv_tip_confirm).setOnClickListener { requestTipPayId() }
    }

    private fun requestTipPayId() {
        val tip = tipItems.getOrNull(selectedPosition)?.tip_money
        if (tip == null || tip <= 0) {
            showCenterToast("请选择小费金额")
            return
        }
        val shopId = extraInfo?.takeIf { it.isNotEmpty() } ?: CacheManager.getPublishInfoModel().shop_id.toString()
        val params = TipPayIDTaskKaData(processId, tip.toString(), shopId)
        NetworkClient.with(activity).request(params, TipPayIDTaskKA::class.java) {
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val tipId = status.guardResponse.result?.tip_id ?: ""
                    kaPayOrder(activity, processId, tipId, shopId) {
                        report(true, tip.toString())
                        dismiss()
                    }
                }
                is SealedResponseResultStatus.ResultError -> showCenterToast(status.errMsg)
                else -> {}
            }
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        showBackground(parentView)
        showContent(bottomLayout)
    }

    override fun dismiss() {
        super.dismiss()
        // 关闭而没有支付
        report(false, "")
    }

    private fun report(isSuccess: Boolean, tipNum: String) {
        if (!reported) {
            reported = true
            resultBlock(isSuccess, tipNum)
        }
    }
}
