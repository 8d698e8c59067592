package com.solrodor.merchant.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrodor.merchant.model.OrderFeedItemModel

/**
 * 订单播报：订单状态的消息列表，从底部弹出（OrderStatusFeedView）
 */
class OrderBottomSheet : BottomSheetDialogFragment() {

    private val items: MutableList<OrderFeedItemModel> = ArrayList()

    private var feedView: OrderStatusFeedView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = OrderStatusFeedView(inflater.context)
        view.setItems(items)
        view.setCloseClickListener { dismiss() }
        feedView = view
        return view
    }

    override fun onDestroyView() {
        feedView = null
        super.onDestroyView()
    }

    /**
     * 替换列表；为空时清空
     */
    fun resetData(list: List<OrderFeedItemModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        feedView?.setItems(items)
    }

    fun setItems(list: List<OrderFeedItemModel>) = resetData(list)

    /**
     * 没有消息或已在显示时不再弹出
     */
    fun showMy(activity: FragmentActivity, tag: String) {
        if (items.isEmpty() || isAdded) return
        show(activity.supportFragmentManager, tag)
    }
}
