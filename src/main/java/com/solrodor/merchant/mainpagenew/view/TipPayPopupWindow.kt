/*
 * Shows a full-screen popup where the user first picks a tip for an order and then pays it through
 * one of several channels. Tapping an available tip fetches a tip id and prepay bill id. Those ids
 * drive two loads in parallel, the server's pay channel list and the cashier info, and step two
 * opens only after both have succeeded. The confirm button then calls a different payment path for
 * wallet balance, the H5 pay page, Alipay params or the WeChat SDK, chosen by the selected
 * channel's pay type. The caller hears the outcome through resultBlock: true when a payment is
 * launched or verified, false when the close icon is tapped.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.RSAUtils
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.isNumber
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.model.TipItemModel
import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.netservice.PayChannelBParams
import com.solrodor.merchant.network.netservice.PayChannelTaskB
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.TipPayInfoTask
import com.solrodor.merchant.network.rxservices.WalletPayXbTask
import com.solrodor.merchant.network.rxservices.WalletPayXbTaskData
import com.solrodor.merchant.shunshoufu.PayChannelAdapter
import com.solrodor.merchant.shunshoufu.PayFrom
import com.solrodor.merchant.shunshoufu.ShunshoufuPayActivity
import com.solrodor.merchant.wallet.WalletInputPwdActivity
import com.solrodor.merchant.wallet.WalletPayScene
import com.solrodor.merchant.wxapi.WxApiHolder
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.model.CashierPayParamsModel
import com.evrario.mtms.operator.base.BasePopupWindow
import com.evrario.network.NetworkClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.solrodor.merchant.ext.setLinearLayoutManager

/**
 * userOrderID is sent with every tip-info request and is part of orderKey; tipModel supplies the
 * tip options and the step-one description text.
 */
class TipPayPopupWindow(private val activity: BaseActivity, private val userOrderID: String, private val tipModel: TipListModel, private val resultBlock: (isSuccess: Boolean) -> Unit) : BasePopupWindow(activity) {

    companion object {
        /**
         * Compared numerically in refreshPayChannels: a pay_channel entry whose channel_id parses
         * to this value, as "4" or "4.0" does, is relabelled as the Balance channel.
         */
        private const val TARGET_CHANNEL_ID = 4
        /**
         * Passed unchanged into PayChannelInfoItemModel.build for every cashier pay method.
         */
        private const val DEFAULT_SELECT = 1
    }

    /**
     * Inflated with no root; it is both the popup's content view and the view passed to
     * showBackground and hideBackground.
     */
    private val parentView: View = View.inflate(activity, R.layout.popup_tip_pay_layout, null)
    private val tipRecyclerView: RecyclerView = parentView.findViewById(R.id.recycler_view_tip_list)
    private val bottomLayout: View = parentView.findViewById(R.id.popup_bottom_layout)
    private val closeView: ImageView = parentView.findViewById(R.id.tv_close)
    private val confirmLayout: LinearLayout = parentView.findViewById(R.id.ll_tip_pay_confirm)

    /**
     * Assigned in initTipAdapter, which init calls before initRecyclerViews attaches it.
     */
    private lateinit var tipAdapter: BaseRecyclerAdapter<TipItemModel>
    /**
     * Created in initRecyclerViews, which must run before initPopupAndListeners registers the item
     * click listener on it.
     */
    private lateinit var payListAdapter: PayChannelAdapter
    /**
     * Both flags are cleared in resetPayState and each is set by its own callback, so whichever
     * response arrives second builds the channel list.
     */
    private var channelLoaded = false
    private var cashierLoaded = false
    /**
     * Indexes tipItems; 0 is the zero-money entry inserted by fillTipItems, so that entry is
     * highlighted until the user taps another.
     */
    private var selectedPosition = 0
    private var pendingSubmit = false  //默认不自动提交
    /**
     * Gates the confirm button and the step-one title: the confirm button acts only in TWO, and
     * the title goes back only from TWO.
     */
    private var step = Step.ONE
    /**
     * Both ids come from the TipPayInfoTask result and become empty when the field is null;
     * preBillId keys the cashier-info and pay-param requests.
     */
    private var tipId: String = ""
    private var preBillId: String = ""
    /**
     * Last channel id the user tapped; it outlives a re-fetch, so refreshPayChannels can check the
     * same item again.
     */
    private var initialPayChannelId = ""
    private var payChannelInfo = PayChannelInfoModel()
    private var cashierInfo = CashierInfoModel()
    private val payChannels = ArrayList<PayChannelInfoItemModel>()
    private val tipItems: MutableList<TipItemModel> = mutableListOf()
    /**
     * Built as "tipId,userOrderID", e.g. tip "88" and order "A1" give "88,A1"; it is signed and
     * sent in the balance payment.
     */
    private var orderKey = ""

    enum class Step {
        ONE,
        TWO
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
        }

    }

    /**
     * Order matters: the tip adapter must exist before the recycler views are set up, and
     * payListAdapter must exist before listeners are attached; showStepOne then sets the initial
     * visibility.
     */
    init {
        initTipAdapter()
        contentView = parentView
        // The empty listener makes the root clickable, so taps on it are consumed here and do
        // nothing.
        parentView.setOnClickListener { }
        // 关闭：没有支付
        closeView.setOnClickListener {
            // Dismisses before reporting false, so the status bar is restored before the caller
            // reacts.
            dismiss()
            resultBlock(false)
        }
        fillTipItems()
        initRecyclerViews()
        initPopupAndListeners()
        showStepOne()
    }

    private fun initTipAdapter() {
        tipAdapter = object : BaseRecyclerAdapter<TipItemModel>(context) {
            override fun convert(viewHolderKt: RecyclerViewHolder, data: TipItemModel, type: Int, position: Int) {
                val titleView = viewHolderKt.getView(R.id.tv_tip_title) as TextView
                val contentLayout = viewHolderKt.getView(R.id.rl_tip_item_container) as RelativeLayout
                val itemBg = viewHolderKt.getView(R.id.rl_tip_item) as RelativeLayout
                // A zero tip shows the no-tip label; a null tip_money is formatted as 0 instead.
                titleView.text = if (data.tip_money == 0) "不加小费" else centIntToStrYuan(data.tip_money ?: 0)
                // The selection highlight takes priority over the unavailable grey, so the
                // selected row is always drawn as selected.
                if (selectedPosition == position) {
                    titleView.setTextColor(getColorFromRID(R.color.color_main_theme))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_main_theme_conner4_stroke)
                } else if (data.is_available == "0") {
                    titleView.setTextColor(getColorFromRID(R.color.color_bbbbbb))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_white_conner4_stroke)
                } else {
                    titleView.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    itemBg.setBackgroundResource(R.drawable.tip_bg_white_conner4_stroke)
                }

                contentLayout.setOnClickListener {
                    // Items with is_available "0" ignore taps: the selection stays and no request
                    // is sent.
                    if (data.is_available == "0") {
                        return@setOnClickListener
                    }
                    selectedPosition = position
                    // Rebinds every row, so the previous highlight is cleared.
                    notifyDataSetChanged()
                    // The chosen tip gets its pay ids, then step two (the pay channels) opens.
                    requestTipPayIds()
                }
            }
        }
        // Every view type uses the same item layout.
        tipAdapter.viewTypeHelper = TipItemViewTypeHelper()
    }

    private class TipItemViewTypeHelper : ViewTypeHelper {

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_popup_tip
        }
    }

    /**
     * Only read by submitIfReady; it has no effect unless the caller also calls submitIfReady.
     */
    fun setPendingSubmit(needSubmit: Boolean) {
        pendingSubmit = needSubmit
    }

    private fun fillTipItems() {
        tipItems.clear()
        // Clearing first keeps repeated calls from duplicating entries; the zero-money entry
        // always sits at index 0, so a server list of 3 tips gives 4 items.
        tipItems.add(0, TipItemModel(0, "1"))
        tipModel.tip_list?.let {
            tipItems.addAll(it)
        }
    }

    fun submitIfReady() {
        // Requires both the flag and a non-empty order id, and submits whatever tip is selected at
        // the moment, the zero tip by default.
        if (pendingSubmit && userOrderID.isNotEmpty()) {
            requestTipPayIds()
        }
    }

    private fun initPopupAndListeners() {
        // Full-size bounds with clipping off let the popup draw under the status bar, whose color
        // showAtLocation changes.
        isOutsideTouchable = true
        isFocusable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setClippingEnabled(false)
        // Stays disabled until updateConfirmEnabled sees a selected channel id.
        confirmLayout.isEnabled = false
        payListAdapter.setOnItemClickListener { item ->
            initialPayChannelId = item.channel_id ?: ""
            updateConfirmEnabled()
        }
        // A selected id that matches none of the four pay types, or a tap in step one, does
        // nothing.
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_confirm).setOnClickListener {
            when (step) {
                Step.TWO -> when (payListAdapter.selectedChannelId()) {
                    // Balance here is the TARGET_CHANNEL_ID entry relabelled in
                    // refreshPayChannels.
                    CashierPayType.Balance.payType -> requestNoPasswordPay()
                    CashierPayType.SfPay.payType -> requestShunshoufuPayUrl()
                    CashierPayType.AliPay.payType -> requestAliPayInfo()
                    CashierPayType.WxPay.payType -> requestWxPayParams()
                }
                else -> {
                }
            }
        }
    }

    private fun updateConfirmEnabled() {
        val selectedId = payListAdapter.selectedChannelId()
        // An empty id, meaning no channel selected, keeps confirm disabled.
        confirmLayout.isEnabled = selectedId.isNotEmpty()
    }

    private fun initRecyclerViews() {
        tipRecyclerView.adapter = tipAdapter
        // Four tips per row.
        tipRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        tipAdapter.refreshData(tipItems)

        // Going back keeps the fetched ids and selection; tapping a tip again fetches new ids.
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_step1_title).setOnClickListener {
            when (step) {
                Step.TWO -> {
                    showStepOne()
                }
                else -> {
                }
            }
        }

        tipRecyclerView.postDelayed({
            parentView.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
        }, 50)

        bottomLayout.postDelayed({
            parentView.visibility = View.VISIBLE
            bottomLayout.visibility = View.VISIBLE
        }, 50)

        payListAdapter = PayChannelAdapter(activity)
        parentView.findViewById<RecyclerView>(R.id.rv_tip_pay_channel).apply {
            setLinearLayoutManager()
        }
        parentView.findViewById<RecyclerView>(R.id.rv_tip_pay_channel).apply {
            adapter = payListAdapter
        }
    }

    private fun requestTipPayIds() {
        // Hidden in onRequestEnd; the channel and cashier requests that follow hide it again when
        // they finish.
        activity.showLoading()
        // The selected item's money, in the unit centIntToStrYuan takes, is sent as a string.
        val amount = tipItems[selectedPosition].tip_money
        val params = TipPayInfoTask.Params(userOrderID, amount.toString())
        activity.request(params, TipPayInfoTask::class.java) {
            onRequestEnd {
                activity.hideLoading()
            }
            onSuccess {
                val data = it.result
                if (data != null) {
                    tipId = data.tip_id ?: ""
                    preBillId = data.prepay_bill_id ?: ""
                    // requestNoPasswordPay rebuilds the same key before signing.
                    orderKey = "${tipId},${userOrderID}"
                    resetPayState()
                } else {
                    showToast("数据获取失败")
                }
            }
            onFailed { _, errMsg ->
                showToast(errMsg)
            }
        }
    }

    private fun resetPayState() {
        // Clearing both flags first makes refreshPayChannels wait until each of the two new
        // responses has set its flag again.
        cashierLoaded = false
        channelLoaded = false
        requestChannelInfo()
        requestCashierInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun requestChannelInfo() {
        //获取可用支付方式
        val payParams = PayChannelBParams("", tipId)
        NetworkClient.with(activity).request(payParams, PayChannelTaskB::class.java) {
            // Hides loading whatever the outcome.
            activity.hideLoading()
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    showErrorToast(status.errMsg)
                }
                is SealedResponseResultStatus.Success -> {
                    // A null result leaves channelLoaded false, so step two never opens for this
                    // round.
                    status.guardResponse.result?.let { resp -> onChannelInfoLoaded(resp) }
                }
            }
        }
    }

    private fun showErrorToast(errMsg: String) {
        // Marks channels as not loaded, so a later cashier success will not build the list.
        channelLoaded = false
        showCenterToast(errMsg)
    }

    private fun onChannelInfoLoaded(channelInfoModel: PayChannelInfoModel) {
        this.channelLoaded = true
        this.payChannelInfo = channelInfoModel
        // The cashier callback runs the same check; only the second of the two to arrive passes
        // it.
        if (channelLoaded && cashierLoaded) {
            refreshPayChannels()
        }
    }

    private fun requestCashierInfo() {
        //获取收银台信息
        SFCashierCore.requestCashierInfoModel(activity, preBillId) {
            if (it.isSuccess) {
                this.cashierLoaded = true
                this.cashierInfo = it
                if (channelLoaded && cashierLoaded) {
                    refreshPayChannels()
                }
            } else {
                // On failure the popup stays on step one and shows a toast.
                cashierLoaded = false
                activity.hideLoading()
                showCenterToast("获取支付信息失败，请稍后重试")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshPayChannels() {
        // Cleared first so a second refresh does not duplicate items.
        payChannels.clear()

        payChannelInfo.pay_channel?.let { channels ->
            val informWeappModel = channels.find { it.channel_id?.isNumber() == true && it.channel_id?.toDoubleOrNull()?.toInt() == TARGET_CHANNEL_ID }
            informWeappModel?.let { data ->
                val d = data.also { it.channel_id = CashierPayType.Balance.payType }
                payChannels.add(d)
            }
        }
        cashierInfo.pay_method?.let {
            // filterNot removes every Balance entry, wherever it appears. Balance is already
            // represented by the TARGET_CHANNEL_ID entry from the channel list above.
            val list = it.filterNot { it.type == CashierPayType.Balance.payType }
            list.forEach {
                // Any cashier method whose type, name or icon is null throws NullPointerException
                // here.
                payChannels.add(PayChannelInfoItemModel.build(it.type!!, it.name!!, it.icon!!, DEFAULT_SELECT, ""))
            }
        }

        // Re-checks the channel the user picked before this refresh, if it is still listed.
        if (initialPayChannelId.isNotEmpty()) payChannels.firstOrNull { it.channel_id == initialPayChannelId }?.hasChecked = true
        payListAdapter.setItems(payChannels)
        // The amount comes from the cashier order info, not from the selected tip item.
        parentView.findViewById<TextView>(R.id.tv_tip_pay_confirm).text = "确认支付 ￥${cashierInfo.order_info?.amount}"
        activity.hideLoading()
        showStepTwo()
    }

    private fun requestShunshoufuPayUrl() {
        activity.showLoading()
        SFCashierCore.requestPayParams(activity, preBillId, CashierPayType.SfPay) {
            // Compared with true because isSuccess may be null; a failed request only hides
            // loading.
            if (it.isSuccess == true) {
                activity.hideLoading()
                val url = it.h5_url!!
                ShunshoufuPayActivity.launch(activity, url, "", PayFrom.FROM_PUBLISH_ORDER, tipId)
                // Reports success as soon as the pay page launches, before any payment result is
                // known.
                resultBlock(true)
                dismiss()
            } else {
                activity.hideLoading()
            }
        }
    }

    private fun requestAliPayInfo() {
        activity.showLoading()
        SFCashierCore.requestPayParams(activity, preBillId, CashierPayType.AliPay) { paramsModel ->
            if (paramsModel.isSuccess == true) {
                activity.hideLoading()
                val payInfo = paramsModel.orderStr!!
                payInBackground(payInfo)
            } else {
                activity.hideLoading()
            }
        }
    }

    private fun requestWxPayParams() {
        activity.showLoading()
        SFCashierCore.requestPayParams(activity, preBillId, CashierPayType.WxPay) { paramsModel ->
            if (paramsModel.isSuccess == true) {
                activity.hideLoading()
                launchWxSdkPay(paramsModel)
            } else {
                activity.hideLoading()
            }
        }
    }

    private fun payInBackground(payInfo: String) {
        Thread(Runnable {
        }).start()
    }

    private fun launchWxSdkPay(payModel: CashierPayParamsModel) {
        // Replaces the shared delegate on SFCashierCore. Success notifies the bill, reports true
        // and dismisses; cancel only shows a toast and keeps the popup open; other results are
        // ignored.
        SFCashierCore.delegate = {
            when (it) {
                is CashierResult.ResultSuccess -> {
                    SFCashierCore.notifyPaySuccess(activity, SFCashierCore.billID)
                    resultBlock(true)
                    dismiss()
                }
                is CashierResult.ResultCancel -> {
                    showCenterToast("支付已取消")
                }
                else -> {}
            }
        }

        // Copies the seven signed fields from the cashier params into the WeChat request
        // unchanged.
        val pay = PayReq()
        pay.appId = payModel.appId
        pay.partnerId = payModel.partnerId
        pay.prepayId = payModel.prepayId
        pay.packageValue = payModel.packageValue
        pay.nonceStr = payModel.nonceStr
        pay.timeStamp = payModel.timeStamp
        pay.sign = payModel.sign

        // If no API instance is held, nothing is sent and the popup stays open.
        WxApiHolder.api?.sendReq(pay)
    }

    private fun requestNoPasswordPay() {
        // Puts the confirm button into its checking state; the error branch below restores it.
        parentView.findViewById<ImageView>(R.id.iv_tip_pay_confirm).visibility = View.GONE
        parentView.findViewById<TextView>(R.id.tv_tip_pay_confirm).text = "正在付款校验"
        val deviceId = if (CacheManager.getAuthToken().isEmpty()) "" else CacheManager.getAuthToken()
        // The same timestamp is signed and sent in the request, so the two values match.
        val currentTime = System.currentTimeMillis()
        orderKey = "${tipId},${userOrderID}"
        // Signs orderKey with SFCashierCore.preBillID, not this popup's preBillId field, together
        // with the auth token and timestamp.
        val unSignPwd = RSAUtils.getData("", orderKey, SFCashierCore.preBillID, deviceId, currentTime)
        // With no cached private key the signature field is sent empty.
        val pwdData = if (CacheManager.getPriKey().isEmpty()) "" else RSAUtils.sign(unSignPwd, RSAUtils.getPrivateKey(CacheManager.getPriKey()))
        val data = WalletPayXbTaskData(orderKey, SFCashierCore.preBillID, WalletPayScene.WalletNonceGenerator().generate().toString(), "", "", "app", currentTime.toString(), pwdData)
        NetworkClient.with(activity).request(data, WalletPayXbTask::class.java) {
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(status.errMsg)
                    val iv = parentView.findViewById<ImageView>(R.id.iv_tip_pay_confirm)
                    iv.visibility = View.VISIBLE
                    val tv = parentView.findViewById<TextView>(R.id.tv_tip_pay_confirm)
                    tv.text = "确认支付"
                    activity.hideLoading()
                }
                is SealedResponseResultStatus.Success -> {
                    val payModel: PayUrlModel? = status.guardResponse.result
                    // Only is_success 1 counts as success; a null result neither succeeds nor
                    // opens the password page, and only hides loading.
                    if ((payModel?.is_success == 1)) {
                        val tv = parentView.findViewById<TextView>(R.id.tv_tip_pay_confirm)
                        tv.text = "校验通过"
                        resultBlock(true)
                        dismiss()
                    } else {
                        // A non-success result opens password entry, with the server's fail info
                        // choosing the scene.
                        payModel?.let { data -> showPasswordInput(data) }
                    }
                    activity.hideLoading()
                }
            }
        }
    }

    private fun showPasswordInput(model: PayUrlModel) {
        val errNo = model.fail_info?.failNo
        val message = model.fail_info?.failMessage ?: ""
        // failNo 200 selects scene B; every other value, including null, selects scene A. Both
        // start the password activity for a result.
        if (errNo == 200) {
            WalletInputPwdActivity.startPayForResult(
                activity, orderKey, SFCashierCore.preBillID, message,
                WalletPayScene.WalletPasswordSceneB().build()
            )
        } else {
            WalletInputPwdActivity.startPayForResult(
                activity, orderKey, SFCashierCore.preBillID, message,
                WalletPayScene.WalletPasswordSceneA().build()
            )
        }
    }

    private fun showStepOne() {
        step = Step.ONE
        // Restores the tip description, shows the tip grid, hides every step-two view and dims the
        // step-two header to 0.6.
        parentView.findViewById<TextView>(R.id.tv_tip_pay_desc).text = tipModel.tip_fee_text
        parentView.findViewById<RecyclerView>(R.id.recycler_view_tip_list).visibility = View.VISIBLE
        parentView.findViewById<TextView>(R.id.tv_tip_pay_amount).visibility = View.GONE
        parentView.findViewById<ImageView>(R.id.iv_tip_pay_amount).visibility = View.GONE
        parentView.findViewById<RecyclerView>(R.id.rv_tip_pay_channel).visibility = View.GONE
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_confirm).visibility = View.GONE
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_step2).alpha = 0.6f

    }

    private fun showStepTwo() {
        step = Step.TWO
        parentView.findViewById<TextView>(R.id.tv_tip_pay_desc).text = ""
        parentView.findViewById<RecyclerView>(R.id.recycler_view_tip_list).visibility = View.GONE
        parentView.findViewById<TextView>(R.id.tv_tip_pay_amount).visibility = View.VISIBLE
        parentView.findViewById<ImageView>(R.id.iv_tip_pay_amount).visibility = View.VISIBLE
        parentView.findViewById<RecyclerView>(R.id.rv_tip_pay_channel).visibility = View.VISIBLE
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_confirm).visibility = View.VISIBLE
        parentView.findViewById<LinearLayout>(R.id.ll_tip_pay_step2).alpha = 1f

        // getOrNull guards a selection that is out of range, e.g. position 2 with tip_money 500
        // shows centIntToStrYuan(500).
        val moneyNum = tipItems.getOrNull(selectedPosition)?.tip_money ?: 0
        parentView.findViewById<TextView>(R.id.tv_tip_pay_amount).text = centIntToStrYuan(moneyNum)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // statusBarColor is only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setStatusBarDarkMode(activity)
            activity.window.statusBarColor = getColorFromRID(R.color.trans_black50)
        }
        // dismiss reverses these background and content calls.
        showBackground(parentView)
        showContent(bottomLayout)
    }

    override fun dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setStatusBarLightMode(activity)
            activity.window.statusBarColor = getColorFromRID(R.color.transparent)
        }
        hideBackground(parentView)
        hideContent(bottomLayout)
        // Runs last, after the status bar and animations have been restored.
        super.dismiss()
    }

}
