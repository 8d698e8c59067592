/*
 * A tip-payment panel that lets the user pick a tip amount and pay it, either online through a
 * chosen payment channel or through company or monthly billing. bindData stores the order ids and
 * pay type, fills the amount list and shapes the layout. For online pay, each chosen amount
 * triggers a tip-info request; when payment is needed, PayManager returns channel info that fills
 * the channel list and shows the confirm button, which then calls PayManager.pay. Company and
 * monthly pay use a two-step confirm button that ends in a server request. Every success path
 * posts the caller's block after a short delay.
 */
package com.solrodor.merchant.reward

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.base.LoadingHost
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.ext.findActivity
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.OrderTipListModel
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.network.netservice.BasicOnlinePayTipInfoTask
import com.solrodor.merchant.network.netservice.CompanyPayTipTask
import com.solrodor.merchant.shunshoufu.PayChannelAdapter
import com.solrodor.merchant.shunshoufu.ShunShouFuPay
import com.solrodor.merchant.wallet.manager.PayManager
import com.evrario.lib_cashier_core.core.CashierResult
import com.miravio.ktx.view.hideView
import com.miravio.ktx.view.setupLayoutManager
import com.miravio.ktx.view.showView
import kotlinx.android.synthetic.main.view_money_reward.view.*
import com.solrodor.merchant.ext.onSingleClick

class MoneyPayView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Created on the first bindData and reused on later binds, so its selection state survives
     * rebinding.
     */
    private var rewardAdapter: RewardAdapter? = null
    private val payChannelAdapter: PayChannelAdapter
    private var tipListModel: OrderTipListModel? = null
    private var payType: PayType? = null
    private var payInfo: PayManager.PayInfoModel? = null
    /**
     * Set by the host and invoked after a tip is paid, 300 ms later for cashier and channel
     * results and 500 ms later for company or monthly requests.
     */
    var block: (() -> Unit)? = null

    /**
     * Stays empty until an amount is passed to bindData or picked from the list; an empty amount
     * keeps confirm disabled and skips the online pre-pay request in showOnlinePayLayout.
     */
    private var amount: String = ""
    /**
     * processId, prepayBillId and tipId are filled only by requestPreOnlinePayInfo when payment is
     * needed, and payOnline passes the first two to PayManager.pay.
     */
    private var processId: String = ""
    private var prepayBillId: String = ""
    private var tipId: String = ""
    private var tcOrderId: String = ""
    private var userOrderId: String = ""

    /**
     * Cancel and fail only show a toast; success waits 300 ms before running block and the success
     * toast.
     */
    private val cashierCallback: (CashierResult) -> Unit = {
        if (it is CashierResult.ResultSuccess) {
            Log.e("Cashier", "suc")
            postDelayed({
                block?.invoke()
                showToast("打赏成功")
            }, 300)
        } else  if (it is CashierResult.ResultCancel) {
            Log.e("Cashier", "cancel")
            showCenterToast("支付取消")
        } else if (it is CashierResult.ResultFail) {
            Log.e("Cashier", "fail")
            showCenterToast("支付失败")
        }
    }

    private val payCallback: ShunShouFuPay.PayResultCallback = object : ShunShouFuPay.PayResultCallback {
        override fun onPaySuccess() {
            postDelayed({
                block?.invoke()
                showToast("打赏成功")
            }, 300)
        }

        override fun onPayCancel() {

        }

        override fun onPayFail() {
        }

        // Only resultCode 200 counts as success here; any other code is ignored.
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode == 200) {
                postDelayed({
                    block?.invoke()
                    showToast("打赏成功")
                }, 300)
            }
        }
    }

    init {
        inflate(context, R.layout.view_money_reward, this)
        // Disabled until refreshConfirmButton sees enough input.
        confirmView?.isEnabled = false
        payChannelAdapter = PayChannelAdapter(context)
        // Picking a channel records it in PayManager and re-checks whether confirm may be enabled.
        payChannelAdapter?.setOnItemClickListener {
            PayManager.selectChannel(it.channel_id ?: "")
            refreshConfirmButton()
        }
        reSelectMoney?.setupLayoutManager(4, true)
        payMethodRecyclerView?.setupLayoutManager()
        payMethodRecyclerView?.adapter = payChannelAdapter

        // The two headings act as numbered steps; step 2 starts unselected and without padding
        // until showPayTitle expands it.
        selectMoneyTitle?.isSelected = true
        selectMoneyTitle?.mainText = "选择打赏金额"
        selectMoneyTitle?.position = "1"

        selectPayTitle?.isSelected = false
        selectPayTitle?.setPadding(0, 0, 0, 0)
        selectPayTitle?.mainText = "选择支付方式"
        selectPayTitle?.position = "2"

        // Only for online pay, tapping step 1 reopens the amount list and collapses step 2; the
        // stored amount is not cleared, so confirm keeps its last enabled state.
        selectMoneyTitle?.onSingleClick {
            if (payType == PayType.Online) {
                selectMoneyTitle?.rightText = ""
                reSelectMoney?.showView()
                selectPayTitle?.isSelected = false
                selectPayTitle?.setPadding(0,0,0,0)
                payMethodRecyclerView?.hideView()
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context.findActivity() as? FragmentActivity)?.let {
            // Registered on every attach and released in onDetachedFromWindow, so each attach is
            // paired with one detach.
            PayManager.attach(it, cashierCallback,{  }, payCallback)
        }
    }

    fun bindData(
        model: OrderTipListModel,
        tcOrderId: String,
        userOrderId: String,
        payType: PayType,
        tipAmount: String?
    ) {
        tipListModel = model
        this.payType = payType
        this.tcOrderId = tcOrderId
        this.userOrderId = userOrderId
        // A null tip_list shows an empty list instead of failing.
        val dataList = model.tip_list ?: arrayListOf()
        if (rewardAdapter == null) {
            rewardAdapter = RewardAdapter(context)
        }
        rewardAdapter?.setOnCashItemClick(::onCashItemClick)
        // A null or empty tipAmount keeps the previous amount, so rebinding with null after "20"
        // was chosen still highlights and uses "20".
        if (!tipAmount.isNullOrEmpty()) {
            amount = tipAmount
        }

        // The kept amount is highlighted, so the list matches the amount used for paying.
        rewardAdapter?.setSelectedAmount(amount)
        reSelectMoney?.adapter = rewardAdapter
        rewardAdapter?.refreshData(dataList)
        // Other pay types keep the layout as inflated.
        when (payType) {
            PayType.Online -> {
                showOnlinePayLayout()
            }
            PayType.CompanyPay, PayType.MonthPay -> {
                showCompanyPayLayout()
            }
            else -> {}
        }
        bindConfirmButton()
    }

    private fun onlinePayInfoBlock(payInfo: PayManager.PayInfoModel?, errorMsg: String?) {
        // With no pay info and an empty error message, nothing is shown and the lists stay as they
        // were.
        if (payInfo == null) {
            if (!errorMsg.isNullOrEmpty()) {
                showCenterToast(errorMsg)
            }

        }
        payInfo?.let {
            this.payInfo = it
            payChannelAdapter.setItems(it.channelItems())
            showPayTitle()
        }
    }

    private fun showOnlinePayLayout() {
        clPaySelect?.showView()
        lineView?.showView()
        val padding = dp2px(15f)
        reSelectMoney?.setPadding(padding, 0, padding, padding)
        payMethodRecyclerView?.hideView()
        confirmView?.hideView()
        // With a preset amount, the pre-pay request fires at once and the amount list collapses
        // into the heading, e.g. amount "20" shows "20元".
        if (amount.length > 0) {
            requestPreOnlinePayInfo()
            if (payType == PayType.Online) {
                reSelectMoney?.hideView()
                selectMoneyTitle?.rightText = amount + "元"
            }
        }
    }

    /**
     * Company and monthly layouts hide the step headings; the confirm button is shown later by
     * bindConfirmButton.
     */
    private fun showCompanyPayLayout() {
        clPaySelect?.hideView()
        lineView?.hideView()
        val padding = dp2px(15f)
        reSelectMoney?.setPadding(padding, padding, padding, padding)
        selectMoneyTitle?.hideView()
    }


    /**
     * Company and monthly pay need two clicks: the first animates the button into its confirm
     * state, the second sends the request. Online pay pays on the first click.
     */
    private fun bindConfirmButton() {
        if (payType == PayType.CompanyPay || payType == PayType.MonthPay) {
            confirmView?.configure()
            confirmView?.showView()
        } else {
            confirmView?.configure(confimtext =  "支付")
            confirmView?.hideView()
        }
        confirmView?.setClickListeners(
            onInitialClick =  {
                if (payType == PayType.CompanyPay || payType == PayType.MonthPay) {
                    confirmView?.animateButtons(true)
                } else {
                    payOnline()
                }
            },
            onConfirmClick =  {
                if (payType == PayType.CompanyPay) {
                    requestCompanyPayTip()
                } else if (payType == PayType.MonthPay) {
                    requestMonthPay()
                }
            }
        )

    }

    /**
     * requestPreOnlinePayInfo returns at once for non-online types, so for company and monthly pay
     * this only stores the amount and updates the button.
     */
    private fun onCashItemClick(view: View, tipAmount: String) {
        amount = tipAmount
        requestPreOnlinePayInfo()
        if (payType == PayType.Online) {
            reSelectMoney?.hideView()
            selectMoneyTitle?.rightText = tipAmount + "元"
        } else if (payType == PayType.CompanyPay || payType == PayType.MonthPay) {
            confirmView?.showView()
            refreshConfirmButton()
        }
    }

    private fun requestCompanyPayTip() {
        (context.findActivity() as? RewardCouponActivity)?.showLoading()
        val tipAmount = amount.toIntEx()
        val params = CompanyPayTipTask.Params(userOrderId, tcOrderId, tipAmount)
        context.request(params, CompanyPayTipTask::class.java) {
            onRequestEnd {
                (context.findActivity() as? RewardCouponActivity)?.hideLoading()
            }
            onSuccess {
                postDelayed({
                    block?.invoke()
                    showToast("打赏成功")
                }, 500)
            }
        }
    }

    private fun requestMonthPay() {
        // Re-checked because the confirm click can only reach here for MonthPay, yet the request
        // must never run for other types.
        if (payType != PayType.MonthPay) return
        (context.findActivity() as? RewardCouponActivity)?.showLoading()
        val tipAmount = amount.toIntEx()
        val params = BasicOnlinePayTipInfoTask.Params(userOrderId, tcOrderId, tipAmount)
        context.request(params, BasicOnlinePayTipInfoTask::class.java) {
            onRequestEnd {
                (context.findActivity() as? RewardCouponActivity)?.hideLoading()
            }
            onSuccess {
                val result = it.result
                if (result != null) {
                    // "0" means the tip is settled without further payment; any other value ends
                    // with no toast and no callback.
                    if (result.is_need_pay == "0") {
                        postDelayed({
                            block?.invoke()
                            showToast("打赏成功")
                        }, 500)
                    }
                } else {
                    showToast("数据获取失败")
                }
            }
        }
    }

    private fun requestPreOnlinePayInfo() {
        if (payType != PayType.Online) return
        (context.findActivity() as? FragmentActivity)?.let { activity ->
            (activity as? LoadingHost)?.showLoading()
            val tipAmount = amount.toIntEx()
            val params = BasicOnlinePayTipInfoTask.Params(userOrderId, tcOrderId, tipAmount)
            context.request(params, BasicOnlinePayTipInfoTask::class.java) {
                onRequestEnd {
                    (activity as? LoadingHost)?.hideLoading()
                }
                onSuccess {
                    val result = it.result
                    if (result != null) {
                        // Only "1" stores the bill ids and asks PayManager for channel info; with
                        // any other value the channel list stays hidden.
                        if (result.is_need_pay == "1") {
                            tipId = result.tip_id ?: ""
                            prepayBillId = result.prepay_bill_id ?: ""
                            processId = result.process_id ?: ""
                            PayManager.requestPayInfo(activity, processId, prepayBillId, tipId, true) { payInfo, errMsg ->
                                onlinePayInfoBlock(payInfo, errMsg)
                            }
                        }

                    } else {
                        showToast("数据获取失败")
                    }
                }
            }
        }
    }

    private fun showPayTitle() {
        selectPayTitle?.isSelected = true
        // The 30 dp top padding separates the expanded step 2; init and the step 1 click reset it
        // to 0.
        selectPayTitle?.setPadding(0, dp2px(30f), 0, 0)
        payMethodRecyclerView?.showView()
        confirmView?.showView()
    }

    private fun refreshConfirmButton() {
        if (payType == PayType.Online) {
            // Online pay needs both an amount and a selected channel, e.g. amount "20" with no
            // channel chosen keeps confirm disabled.
            confirmView?.isEnabled = amount.length > 0 && payChannelAdapter.selectedChannelId().length > 0
        } else if (payType == PayType.CompanyPay || payType == PayType.MonthPay) {
            confirmView?.isEnabled = amount.length > 0
        }
    }

    private fun payOnline() {
        // The free-password info is null when channel info has not loaded yet.
        val pwdPayInfo = payInfo?.channelInfo()?.free_pwd_info
        PayManager.pay(processId, prepayBillId, payChannelAdapter.selectedChannelId(), pwdPayInfo)
    }

    override fun onDetachedFromWindow() {
        // PayManager is released before the view finishes detaching.
        PayManager.detach()
        super.onDetachedFromWindow()
    }
}
