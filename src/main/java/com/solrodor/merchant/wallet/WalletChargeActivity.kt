/*
 * Runs the payment step of a wallet top-up: it reads the card item, token and routing values from
 * the launching intent, asks the backend for a prepay bill, then loads the cashier channels for
 * that bill and shows them in a list. The confirm button is enabled only once the agreement is
 * ticked and a channel is selected. Pressing it fetches pay parameters for the chosen channel from
 * SFCashierCore and hands off to the Alipay SDK, the WeChat SDK or the Shunshoufu H5 screen.
 * prepayBillId must be set by the bill request before any cashier call, because every later
 * request is keyed on it.
 */
package com.solrodor.merchant.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AliPayResultModel
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.WalletChargeInfoModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.WalletChargeCashier4SBTaskData
import com.solrodor.merchant.network.netservice.WalletChargeCashierKATaskData
import com.solrodor.merchant.network.netservice.WalletChargeCashierTask
import com.solrodor.merchant.network.netservice.WalletChargeCashierTaskData
import com.solrodor.merchant.shunshoufu.PayChannelAdapter
import com.solrodor.merchant.shunshoufu.PayFrom
import com.solrodor.merchant.shunshoufu.ShunshoufuPayActivity
import com.solrodor.merchant.wxapi.WxApiHolder
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.model.CashierPayParamsModel
import com.evrario.lib_cashier_core.model.CashierPayTypeModel
import com.evrario.network.NetworkClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_wallet_charge.*

class WalletChargeActivity : BaseActivity2() {

    // Assigned in initView, which onCreate runs before initAction, so the click handlers and
    // refreshConfirmButton always find it initialised.
    private lateinit var payChannelAdapter: PayChannelAdapter
    // Flipped only by toggleProtocolCheck; refreshConfirmButton requires it to be true before the
    // confirm button can be enabled.
    private var agreementChecked = false
    // Set by the adapter's selection listener and read by buildPayChannelList, so a retry that
    // rebuilds the list keeps the user's earlier choice checked.
    private var selectedChannel: PayChannelInfoItemModel? = null
    private var fromOrderPay = false
    // Passed on unchanged to the result screen and the Shunshoufu pay screen.
    private var hasPassword: Int = 0
    private var needDetailAfterSuccess = false

    private var token: String = ""
    // Stays empty until the bill request succeeds; the cashier info request and all three
    // pay-parameter requests send it.
    private var prepayBillId: String = ""
    private var cardItem: WalletChargeInfoModel.WalletCardItem =
        WalletChargeInfoModel.WalletCardItem()
    private var cashierInfo = CashierInfoModel()
    private var payChannels: MutableList<PayChannelInfoItemModel> = mutableListOf()
    // processId and tcOrderId are forwarded only to the success result screen; the failure path
    // passes an empty process id and no tcOrderId.
    private var processId: String = ""
    private var tcOrderId: String = ""

    init {
        setTitleText("确认付款")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_wallet_charge)
        // These extra keys must match the ones written by launch in the companion object.
        fromOrderPay = intent.getBooleanExtra("isFromOrderPay", false)
        hasPassword = intent.getIntExtra("isHasPwd", 0)
        token = intent.getStringExtra("token") ?: ""
        needDetailAfterSuccess = intent.getBooleanExtra("chargeSucNeedToDetail",false)
        // Both extras are asserted non-null, so starting this activity without processID or
        // tcOrderId throws here; launch always supplies them.
        processId = intent.getStringExtra("processID")!!
        tcOrderId = intent.getStringExtra("tcOrderId")!!
        val cardStr = intent.getStringExtra("cardItem") ?: ""
        // The cardItem extra must be a JSON form of WalletCardItem, because card_no and card_money
        // are read from the parsed object for the amount display and the bill request.
        cardItem = Gson().fromJson(cardStr, WalletChargeInfoModel.WalletCardItem::class.java)
        initView()
        initAction()
        requestChargeBillInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The content stays behind this blank state until buildPayChannelList calls hide, or an
        // error path calls showError.
        ebv_wallet_charge.showBlank()
        payChannelAdapter = PayChannelAdapter(this).also {
            it.setOnItemClickListener { model ->
                selectedChannel = model
                refreshConfirmButton()
            }
        }
        rv_wallet_charge_pay.layoutManager = LinearLayoutManager(this)
        rv_wallet_charge_pay.adapter = payChannelAdapter
        // card_money is stored as a string and parsed to Double before decimalFormat formats it
        // for the amount label.
        tv_charge_money.text = decimalFormat.format(cardItem.card_money?.toDouble())
        if (token.isEmpty()) {
            finish()
        }
    }

    private fun initAction() {
        ebv_wallet_charge.setOnRetryListener {
            requestChargeBillInfo()
        }
        iv_wallet_charge_protocol.setOnClickListener {
            toggleProtocolCheck()
        }
        tv_wallet_charge_protocol_tip.setOnClickListener {
            toggleProtocolCheck()
        }
        tv_wallet_charge_protocol.setOnClickListener {
            WebViewActivity.start(this, "示例同城配送充值协议", "https://merchant.example/crm/common/nologincheckrender/product/crm/page/rechargeagreement")
        }
        ll_wallet_charge_confirm.setOnClickListener {
            // The selected type string is compared with each channel's payType; if no type
            // matches, nothing happens.
            when (payChannelAdapter.selectedPayType) {
                CashierPayType.AliPay.payType -> {
                    fetchAliPayParams()
                }
                CashierPayType.WxPay.payType -> {
                    // WeChat pay is attempted only when the WeChat app is reported as installed;
                    // otherwise the user is told to install it and no parameters are requested.
                    if (WxApiHolder.api?.isWXAppInstalled == true) {
                        fetchWxPayParams()
                    } else {
                        showCenterToast("请先安装微信")
                    }
                }
                CashierPayType.SfPay.payType -> {
                    fetchShunshoufuPayUrl()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun refreshConfirmButton() {
        // For example, ticking the agreement with no channel selected leaves the button disabled,
        // because getSelectedPayType returns an empty string.
        ll_wallet_charge_confirm.isEnabled = agreementChecked && payChannelAdapter.selectedPayType.isNotEmpty()
    }

    private fun toggleProtocolCheck() {
        if (agreementChecked) {
            agreementChecked = false
            iv_wallet_charge_protocol.setImageResource(R.drawable.icon_round_unselected)
        } else {
            agreementChecked = true
            iv_wallet_charge_protocol.setImageResource(R.drawable.icon_round_selected)
        }
        refreshConfirmButton()
    }

    private fun requestChargeBillInfo() {
        showLoading()
        // The account type picks the request body: customer is checked first, then new SB
        // business, and everything else uses the KA variant. All three get the same card number,
        // amount and token.
        val params = when {
            CacheManager.isCustomer() -> WalletChargeCashierTaskData(cardItem.card_no.toString(), cardItem.card_money ?: "", token)
            CacheManager.isNewSBBusiness() -> WalletChargeCashier4SBTaskData(cardItem.card_no.toString(), cardItem.card_money ?: "", token)
            else -> WalletChargeCashierKATaskData(cardItem.card_no.toString(), cardItem.card_money ?: "", token)
        }
        // Only a success with a non-null result moves on to the channel list; a null
        // prepay_bill_id becomes an empty string. An error shows its message in the error view,
        // where retry repeats this request.
        NetworkClient.with(this).request(params, WalletChargeCashierTask::class.java, fun(task: WalletChargeCashierTask) {
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val res = status.guardResponse.result
                    res?.let {
                        prepayBillId = it.prepay_bill_id ?: ""
                        getChannelList()
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    ebv_wallet_charge.errorText = status.errMsg
                    ebv_wallet_charge.showError()
                    hideLoading()
                }
            }
        })
    }

    private fun getChannelList() {
        // Loading stays visible through this second request; it is hidden by buildPayChannelList
        // on success or by the error branch.
        SFCashierCore.requestCashierInfoModel(this, prepayBillId) {
            if (it.isSuccess) {
                cashierInfo = it
                buildPayChannelList()
            } else {
                ebv_wallet_charge.showError()
                hideLoading()
            }
        }
    }

    private fun buildPayChannelList() {
        // Cleared first so that a retry after an error does not append the channels a second time.
        payChannels.clear()
        var hasAdd = false
        val filterList = mutableListOf<CashierPayTypeModel>()
        // Skip the leading balance entries, keep everything after the first other channel
        cashierInfo.pay_method?.forEach {
            if (!hasAdd) {
                if (it.type == CashierPayType.Balance.payType) {
                    return@forEach
                } else {
                    filterList.add(it)
                    hasAdd = true
                }
            } else {
                filterList.add(it)
            }
        }
        filterList.forEach {
            // type, name and icon are asserted non-null, so a cashier entry missing any of them
            // throws while the list is being built.
            payChannels.add(PayChannelInfoItemModel.build(
                    it.type!!,
                    it.name!!,
                    it.icon!!,
                    1,
                    it.extra?.desc ?: ""
            ))
        }
        // All entries are unchecked first, so at most one ends up checked: the previously selected
        // channel id if it is still present, otherwise the first channel. If the previous id has
        // disappeared, none is checked.
        payChannels.forEach {
            it.hasChecked = false
        }
        val pre = selectedChannel
        if (pre != null) {
            payChannels.find {
                it.channel_id == pre.channel_id
            }?.hasChecked = true
        } else {
            payChannels.firstOrNull()?.hasChecked = true
        }
        payChannelAdapter.setItems(payChannels)
        ebv_wallet_charge.hide()
        refreshConfirmButton()
        hideLoading()
    }

    private fun fetchShunshoufuPayUrl() {
        showLoading()
        SFCashierCore.requestPayParams(
                this,
                prepayBillId,
                CashierPayType.SfPay
        ) {
            // On failure only the loading indicator is hidden; no message is shown and the user
            // stays on this screen.
            if (it.isSuccess == true) {
                hideLoading()
                val payFrom = if (fromOrderPay) PayFrom.FROM_WALLET_CHARGE_ORDER else PayFrom.FROM_WALLET_CHARGE
                // h5_url is asserted non-null on success. This screen finishes after handing off,
                // so going back from the Shunshoufu page does not return here.
                ShunshoufuPayActivity.launch(this,it.h5_url!!,"",payFrom,"",hasPassword)
                finish()
            } else {
                hideLoading()
            }
        }
    }

    private fun fetchAliPayParams() {
        showLoading()
        SFCashierCore.requestPayParams(
                this,
                prepayBillId,
                CashierPayType.AliPay
        ) {
            if (it.isSuccess == true) {
                hideLoading()
                // orderStr is asserted non-null on success and passed as-is to the Alipay SDK.
                payWithAliPay(it.orderStr!!)
            } else {
                hideLoading()
            }
        }
    }

    private fun fetchWxPayParams() {
        showLoading()
        SFCashierCore.requestPayParams(
                this,
                prepayBillId,
                CashierPayType.WxPay
        ) {
            if (it.isSuccess == true) {
                hideLoading()
                doWxSdkPay(it)
            } else {
                hideLoading()
            }
        }
    }

    // Message code that tags Alipay results posted from the pay thread to payHandler.
    private val payResultWhat: Int = 1
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payResultWhat) {
                // msg.obj is the map returned by payV2 in payWithAliPay; AliPayResultModel reads
                // the status and result text from it.
                val payResult = AliPayResultModel(msg.obj as Map<String, String>)
                val resultInfo: String? = payResult.result
                val resultStatus: String? = payResult.resultStatus
                Log.e("Cashier", "resultStatus:$resultStatus, resultInfo:$resultInfo")
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    WalletChargePayResultActivity.start(this@WalletChargeActivity, true, processId, hasPassword,
                            if (fromOrderPay) PayFrom.FROM_WALLET_CHARGE_ORDER else PayFrom.FROM_WALLET_CHARGE, needDetailAfterSuccess, tcOrderId)
                    // The Alipay path reports the bill id held by SFCashierCore, while the WeChat
                    // path reports the billID carried in the CashierResult.
                    SFCashierCore.notifyPaySuccess(this@WalletChargeActivity, SFCashierCore.billID)
                    finish()
                } else {
                    // A cancellation keeps this screen open so the user can try again or choose
                    // another channel. Any other status opens the failure result screen and
                    // finishes.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付取消
                        showCenterToast("支付已取消")
                    } else {
                        // 其他支付失败
                        WalletChargePayResultActivity.start(this@WalletChargeActivity, false, "", hasPassword,
                                if (fromOrderPay) PayFrom.FROM_WALLET_CHARGE_ORDER else PayFrom.FROM_WALLET_CHARGE)
                        finish()
                    }
                }
            }
        }
    }

    private fun payWithAliPay(orderStr: String) {
        // payV2 blocks until the Alipay flow returns, so it runs on its own thread and hands its
        // result back through payHandler instead of touching the UI directly.
        val payRunnable = Runnable {
            val alipay = PayTask(this@WalletChargeActivity)
            val result: Map<String, String> = alipay.payV2(orderStr, true)
            val msg = Message()
            msg.what = payResultWhat
            msg.obj = result
            payHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun doWxSdkPay(it: CashierPayParamsModel) {
        // The delegate is registered before the request is sent, so the cashier result reported
        // after WeChat returns reaches this activity. Success opens the result screen, cancel
        // shows a toast, and any other result is ignored and leaves the screen as it is.
        SFCashierCore.delegate = fun(result: CashierResult) {
            if (result is CashierResult.ResultSuccess) {
                WalletChargePayResultActivity.start(this@WalletChargeActivity, true, processId, hasPassword,
                        if (fromOrderPay) PayFrom.FROM_WALLET_CHARGE_ORDER else PayFrom.FROM_WALLET_CHARGE, needDetailAfterSuccess, tcOrderId)
                SFCashierCore.notifyPaySuccess(this@WalletChargeActivity, result.billID)
                finish()
            } else if (result is CashierResult.ResultCancel) {
                showCenterToast("支付已取消")
            }
        }
        // Every PayReq field is copied straight from the cashier's pay parameters; none is
        // computed here.
        val request = PayReq()
        request.appId = it.appId
        request.nonceStr = it.nonceStr
        request.packageValue = it.packageValue
        request.partnerId = it.partnerId
        request.prepayId = it.prepayId
        request.timeStamp = it.timeStamp
        request.sign = it.sign
        // The API object is created and registered with the appId from the same parameters, so the
        // request is sent under that app id.
        val api = WXAPIFactory.createWXAPI(this@WalletChargeActivity, it.appId, false)
        api.registerApp(it.appId)
        api.sendReq(request)
    }

    companion object {
        /**
         * Writes every extra that onCreate reads. cardItem must be the JSON form of a
         * WalletCardItem, and token must be non-empty or initView finishes the screen.
         */
        fun launch(context: Activity, isFromOrderPay: Boolean, cardItem: String, hasPwd: Int,
                   token: String, processID: String, tcOrderId: String, chargeSucNeedToDetail: Boolean) {
            with(Intent(context, WalletChargeActivity::class.java)) {
                putExtra("isFromOrderPay", isFromOrderPay)
                putExtra("cardItem", cardItem)
                putExtra("isHasPwd", hasPwd)
                putExtra("token", token)
                putExtra("processID", processID)
                putExtra("chargeSucNeedToDetail", chargeSucNeedToDetail)
                putExtra("tcOrderId",tcOrderId)
                context.startActivity(this)
            }
        }
    }
}
