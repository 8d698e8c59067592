/*
 * Shows a reward panel in which the user picks a free tip coupon for an order and submits it. bind
 * stores the order ids and coupon data and rebuilds the list. A selection in the list enables the
 * confirm button and records the chosen coupon, which commitData then sends. If bind gets a
 * positive amount, it also shows a thank-you message.
 */
package com.solrodor.merchant.reward

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.coupon.CouponAdapter
import com.solrodor.merchant.coupon.CouponAdapterType
import com.solrodor.merchant.coupon.CouponSelectListener
import com.solrodor.merchant.ext.findActivity
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpagenew.refactor.toCouponParams
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.OrderTipListModel
import com.solrodor.merchant.network.netservice.PayOrderTipCouponTask
import com.miravio.ktx.view.setLinearLayout
import com.miravio.ktx.view.show
import com.miravio.ktx.view.spanText
import com.solrodor.merchant.ext.format
import com.solrodor.merchant.ext.onSingleClick

class RewardCouponView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Source of the coupon rows and of the available-count text in the header row.
     */
    private var orderTipList: OrderTipListModel? = null
    private var selectedCouponId: String? = null
    private var couponAdapter: CouponAdapter? = null
    /**
     * Set only when a real coupon row is picked; stays null until then, so the confirm click does
     * nothing.
     */
    private var selectedCoupon: CouponListItemModel? = null

    /**
     * Invoked after the coupon tip request succeeds, before the toast.
     */
    var block: (() -> Unit)? = null

    private var tcOrderId: String = ""
    private var userOrderId: String = ""

    init {
        inflate(context, R.layout.view_reward_coupon, this)
        // Disabled until the selection listener sees a real coupon row.
        findViewById<TextView>(R.id.tvConfirm)?.isEnabled = false
        findViewById<TextView>(R.id.tvConfirm)?.onSingleClick {
            selectedCoupon ?: kotlin.run {
                return@onSingleClick
            }
            commitData()
        }
    }

    /**
     * Example: amount "0" or null returns right after the list refresh, while "12.5" also calls
     * showSuccess(12.5).
     */
    fun bind(
        model: OrderTipListModel,
        tcOrderId: String,
        userOrderId: String,
        selectedCouponId: String?,
        amount: String?
    ) {
        orderTipList = model
        this.selectedCouponId = selectedCouponId
        this.tcOrderId = tcOrderId
        this.userOrderId = userOrderId
        // The list refresh runs before the amount check, so the coupons are rebuilt whatever the
        // amount.
        refreshCouponList()
        if (amount.isNullOrEmpty() || amount.toDoubleEx() <= 0) {
            return
        }
        // 是否展示成功
        if (amount.toDoubleEx() > 0) {
            showSuccess(amount.toDoubleEx())
        }
    }

    private fun refreshCouponList() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.setLinearLayout()
        val list = mutableListOf<CouponListItemModel>()
        val couponList = orderTipList?.gratuity_coupon_list?.coupon_list ?: arrayListOf()
        // Header row built from a blank model; its non-empty userCouponTip is what the listener
        // uses to tell it apart from real coupons.
        val placeHolder = CouponListItemModel()
        placeHolder.userCouponTip =
            "免费送您${orderTipList?.gratuity_coupon_list?.available_number}个打赏红包，打赏辛苦的骑士吧"
        list.add(placeHolder)
        list.addAll(couponList)
        // The same coupon objects were already added to list, so these flags show in the adapter
        // data.
        couponList.forEach {
            it.isSelected = it.unique_id == selectedCouponId
        }
        // The adapter is created once and reused; if no Activity is found, the method returns and
        // the list is not filled.
        couponAdapter = couponAdapter ?: kotlin.run {
            (context.findActivity() ?: return).let {
                CouponAdapter(it, CouponAdapterType.SMARTHAS)
            }
        }
        couponAdapter?.setSelectListener(object : CouponSelectListener {
            override fun onCouponSelected(data: CouponListItemModel) {
                // Picking the header row disables confirm but keeps any coupon picked earlier in
                // selectedCoupon.
                if (data.userCouponTip.isEmpty()) {
                    selectedCoupon = data;
                }
                val enable = data.userCouponTip.isEmpty()
                findViewById<TextView>(R.id.tvConfirm)?.isEnabled = enable
            }
        })
        recyclerView?.adapter = couponAdapter
        couponAdapter?.refreshData(list)
    }

    private fun commitData() {
        // The tip request uses the order ids stored by bind together with the chosen coupon's
        // params.
        val cp = selectedCoupon ?: return
        val params = PayOrderTipCouponTask.Params(userOrderId, tcOrderId, cp.toCouponParams())
        context.request(params, PayOrderTipCouponTask::class.java) {
            onSuccess {
                block?.invoke()
                showToast("打赏成功")
            }
        }
    }

    private fun showSuccess(amount: Double) {
        // Reveals the success area, then fills the tip text with the formatted amount plus the
        // yuan sign.
        findViewById<ConstraintLayout>(R.id.successLayout)?.show()
        val amountStr = "${amount.format("#.##")}元"
        findViewById<TextView>(R.id.tvTip)
            ?.spanText("感谢您鼓励骑士${amountStr}红包，为你点赞") {
                // Appends the amount string again with the color_e70000 color set on it.
                append(amountStr) {
                    setColor(R.color.color_e70000)
                }
            }
    }
}
