package com.solrodor.merchant.reward

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.R
import com.solrodor.merchant.model.OrderTipListModel
import com.solrodor.merchant.model.PayType

/**
 * Two dialogs of the reward flow:
 * - newInstance: a coupon or red packet won while waiting for a rider (one step of the waiting
 *   reward), or the one still to be won;
 * - Factory.create: rewarding the rider, with a red packet (RewardCouponView) or money
 *   (MoneyPayView); onResult(true) once paid.
 */
class RewardCouponDialog : DialogFragment() {

    private var discountType = 0
    private var canPay = false
    private var amount = ""
    private var isLastStep = false
    private var readOnly = false

    private var tipModel: OrderTipListModel? = null
    private var payType: PayType = PayType.Online
    private var tcOrderId = ""
    private var processId = ""
    private var onDismissBlock: (() -> Unit)? = null
    private var onResult: ((Boolean) -> Unit)? = null

    companion object {
        fun newInstance(discountType: Int, canPay: Boolean, amount: String, isLastStep: Boolean, readOnly: Boolean): RewardCouponDialog =
                RewardCouponDialog().apply {
                    this.discountType = discountType
                    this.canPay = canPay
                    this.amount = amount
                    this.isLastStep = isLastStep
                    this.readOnly = readOnly
                }
    }

    object Factory {
        fun create(tipModel: OrderTipListModel, payType: PayType, tcOrderId: String, processId: String, amount: String,
                   onDismiss: () -> Unit, onResult: (Boolean) -> Unit): RewardCouponDialog =
                RewardCouponDialog().apply {
                    this.tipModel = tipModel
                    this.payType = payType
                    this.tcOrderId = tcOrderId
                    this.processId = processId
                    this.amount = amount
                    this.onDismissBlock = onDismiss
                    this.onResult = onResult
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val model = tipModel ?: return stepRewardView(inflater)
        val view = inflater.inflate(R.layout.dialog_reward_coupon, container, false)
        val title = view.findViewById<RewardTitleView>(R.id.rewardTitleView)
        val couponView = view.findViewById<RewardCouponView>(R.id.rewardCouponView)
        val moneyView = view.findViewById<MoneyPayView>(R.id.moneyPayView)
        val hasRedPkg = !model.gratuity_coupon_list?.coupon_list.isNullOrEmpty()
        title.setShowRedPkg(hasRedPkg)
        title.redPkgBlock = {
            couponView.visibility = View.VISIBLE
            moneyView.visibility = View.GONE
        }
        title.cashBlock = {
            couponView.visibility = View.GONE
            moneyView.visibility = View.VISIBLE
        }
        couponView.visibility = if (hasRedPkg) View.VISIBLE else View.GONE
        moneyView.visibility = if (hasRedPkg) View.GONE else View.VISIBLE
        couponView.bind(model, tcOrderId, processId, null, null)
        couponView.block = { paid() }
        moneyView.bindData(model, tcOrderId, processId, payType, amount)
        moneyView.block = { paid() }
        return view
    }

    private fun paid() {
        val result = onResult
        onResult = null
        result?.invoke(true)
        dismissAllowingStateLoss()
    }

    private fun stepRewardView(inflater: LayoutInflater): View {
        val context = inflater.context
        val kind = if (discountType == 2) "红包" else "优惠券"
        val title = when {
            readOnly -> "再等等，即可获得${amount}元$kind"
            isLastStep -> "恭喜获得最高奖励：${amount}元$kind"
            else -> "恭喜获得${amount}元$kind"
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundResource(R.color.white)
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply {
                text = title
                textSize = 17f
            })
            if (!readOnly) {
                addView(TextView(context).apply {
                    text = if (canPay) "已放入您的账户，支付时可用" else "已放入您的账户，下次下单可用"
                    setPadding(0, 24, 0, 24)
                })
            }
            addView(TextView(context).apply {
                text = "我知道了"
                setPadding(0, 24, 0, 0)
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissBlock?.invoke()
    }
}
