/*
 * Shows a payment dialog for one pre-bill and takes the user through choosing a channel and
 * paying. start() writes the order ids into companion fields. onCreate reads them, sets up
 * SFCashierCore with a result delegate and loads the order's pay channels for processId, then
 * cashier info for preBillId. mergePayChannels
 * builds the adapter list: a balance entry from payChannelInfo goes first, followed by the
 * filtered cashier pay methods, and one entry is preselected. The confirm button sends balance
 * payments through CashierHelper and all other channels through SFCashierCore.requestPay. Outcomes
 * come back through the core delegate, the helper callback or onActivityResult, and onDestroy
 * always sends a revoke request for tcOrderId.
 */
package com.solrodor.merchant.shunshoufu

import androidx.lifecycle.lifecycleScope
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.isNumber
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.PayChannelBParams
import com.solrodor.merchant.network.netservice.PayChannelCParams
import com.solrodor.merchant.network.netservice.PayChannelKAParams
import com.solrodor.merchant.network.netservice.PayChannelTaskB
import com.solrodor.merchant.network.netservice.PayChannelTaskC
import com.solrodor.merchant.network.netservice.PayChannelTaskKA
import com.solrodor.merchant.network.netservice.RevokeModifyOrderTask
import com.solrodor.merchant.network.netservice.RevokeModifyOrderTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.model.CashierPayTypeModel
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_cashier_dialog.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CashierDialogActivity : BaseActivity() {

    companion object {
        /**
         * These companion fields are static, so every instance shares them and the most recent
         * start() call overwrites earlier values.
         */
        private var hideMessageTip = false
        private var processId: String = ""
        private var preBillId: String = ""
        private var orderId: String = ""
        private var tcOrderId: String = ""

        /**
         * The ids are stored before the activity launches because the activity reads them from the
         * companion, not from Intent extras. Because hideTip defaults to false, the message tip is
         * shown unless a caller asks to hide it.
         */
        fun start(context: Context, processID: String, preBillID: String, orderId: String, tcOrderId: String, hideTip: Boolean = false) {
            processId = processID
            preBillId = preBillID
            this.orderId = orderId
            this.tcOrderId = tcOrderId
            hideMessageTip = hideTip
            context.startActivity(Intent(context, CashierDialogActivity::class.java))
        }
    }

    private lateinit var payListAdapter: PayChannelAdapter
    private var requesting: Boolean = false
    private var cashierReady: Boolean = false
    /**
     * This value is compared with a channel_id parsed as a number. "4" and "4.0" both become 4.0,
     * then 4, and match. "4.9" also matches, because toInt drops the fraction.
     */
    private val balanceChannelId = 4
    /**
     * This field survives resetAndRequest, so a reload keeps the user's choice. An empty value
     * means nothing has been chosen yet, which triggers the default selection in mergePayChannels.
     */
    private var selectedChannelId: String = ""
    private var payChannelInfo = PayChannelInfoModel()
    private var cashierInfo: CashierInfoModel = CashierInfoModel()

    /**
     * mergePayChannels clears and refills this list on every successful load, then hands it to the
     * adapter.
     */
    private val payChannelItems = mutableListOf<PayChannelInfoItemModel>()
    /**
     * onActivityResult checks for these request codes: result code 200 with either one reloads the
     * cashier info.
     */
    private val requestCodeFirst = 0x2001
    private val requestCodeSecond = 0x2002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier_dialog)
        // A success result posts ModifyMsgModel(true) through MessageManager and closes the
        // dialog. Cancel and fail results only show a toast, so the user can pick another channel.
        // The trailing lambda reloads whenever the core invokes it.
        SFCashierCore.init(this, delegate = { result ->
            if (result is CashierResult.ResultSuccess) {
                Log.e("Cashier", "suc")
                MessageManager.post(ModifyMsgModel(true))
                showCenterToast("支付成功")
                finish()
            } else if (result is CashierResult.ResultCancel) {
                Log.e("Cashier", "cancel")
                showCenterToast("支付取消")
            } else if (result is CashierResult.ResultFail) {
                Log.e("Cashier", "fail")
                showCenterToast("支付失败")
            }
        }) {
            resetAndRequest()
        }

        view_title.setTitle("在线支付")
        view_title.setLeftClickListener {
            finish()
        }
        // If the request fails, ebv_cashier shows an error, and its retry listener reruns the same
        // reload.
        resetAndRequest()
        ebv_cashier.showBlank()
        ebv_cashier.setOnRetryListener {
            resetAndRequest()
        }

        payListAdapter = PayChannelAdapter(this)
        // The chosen id is stored so a later reload can mark the same channel again, and the
        // confirm button is then re-evaluated.
        payListAdapter.setOnItemClickListener { payItemModel ->
            selectedChannelId = payItemModel.channel_id ?: ""
            updateConfirmButton()
        }
        rv_cashier.layoutManager = LinearLayoutManager(this)
        rv_cashier.adapter = payListAdapter

        // Fast double clicks are ignored to avoid sending two pay requests. The selected type
        // string is mapped to a CashierPayType. A type that matches none of these branches does
        // nothing.
        ll_cashier_confirm.setOnClickListener {
            if (isFastDoubleClick()) {
                return@setOnClickListener
            }
            val payType = payListAdapter.selectedPayType
            if (payType == CashierPayType.Balance.payType) {
                // Balance payments go through CashierHelper with processId, the core's pre-bill id
                // and the free-password info from payChannelInfo. The helper reports progress
                // through cashierHelperCallback.
                cashierHelper.pay(processId, SFCashierCore.preBillID, payChannelInfo.free_pwd_info)
            } else if (payType == CashierPayType.AliPay.payType) {
                SFCashierCore.requestPay(CashierPayType.AliPay)
            } else if (payType == CashierPayType.WxPay.payType) {
                SFCashierCore.requestPay(CashierPayType.WxPay)
            } else if (payType == CashierPayType.SfPay.payType) {
                SFCashierCore.requestPay(CashierPayType.SfPay)
            } else if (payType == CashierPayType.UpPay.payType) {
                SFCashierCore.requestPay(CashierPayType.UpPay)
            } else if (payType == CashierPayType.CMB.payType) {
                SFCashierCore.requestPay(CashierPayType.CMB)
            } else if (payType == CashierPayType.AndroidPay.payType) {
                SFCashierCore.requestPay(CashierPayType.AndroidPay)
            }
        }

        // The button starts disabled and is enabled only once the adapter reports a selected pay
        // type.
        ll_cashier_confirm.isEnabled = false

        messageTip.setVisible(!hideMessageTip)
    }

    private fun updateConfirmButton() {
        ll_cashier_confirm.isEnabled = payListAdapter.selectedPayType.isNotEmpty()
    }

    /**
     * The flags are cleared first so a failed reload cannot leave an earlier ready state behind.
     * This runs on first load, on the retry view, from the core's trailing callback and from
     * onActivityResult.
     */
    private fun resetAndRequest() {
        cashierReady = false
        requesting = false
        requestPayChannelInfo()
    }

    /**
     * The order's own channels (the balance and its password-free info) by account type, as the
     * full cashier loads them; the cashier info follows either way, and a failed load keeps the
     * previous payChannelInfo.
     */
    private fun requestPayChannelInfo() {
        val onChannels: (SealedResponseResultStatus<BaseResponse<PayChannelInfoModel>>) -> Unit = { status ->
            (status as? SealedResponseResultStatus.Success)?.guardResponse?.result?.let { payChannelInfo = it }
            requestCashierInfo()
        }
        if (CacheManager.isCustomer()) {
            NetworkClient.with(this).request(PayChannelCParams(processId), PayChannelTaskC::class.java) { onChannels(it.resultStatus) }
        } else if (CacheManager.isNewSBBusiness()) {
            NetworkClient.with(this).request(PayChannelBParams(processId), PayChannelTaskB::class.java) { onChannels(it.resultStatus) }
        } else {
            NetworkClient.with(this).request(PayChannelKAParams(processId), PayChannelTaskKA::class.java) { onChannels(it.resultStatus) }
        }
    }

    private fun requestCashierInfo() {
        showLoading()
        // The callback always dismisses loading. Only on success is cashierInfo replaced before
        // merging, so a failure keeps the previous data and shows the error view.
        SFCashierCore.requestCashierInfoModel(this, preBillId) {
            hideLoading()
            if (it.isSuccess) {
                cashierReady = true
                cashierInfo = it
                mergePayChannels()
            } else {
                cashierReady = false
                ebv_cashier.showError()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun mergePayChannels() {
        payChannelItems.clear()
        val item = payChannelInfo.pay_channel?.find {
            it.channel_id?.isNumber() == true && it.channel_id?.toDoubleOrNull()?.toInt() == balanceChannelId
        }
        // A missing channel_name or icon_url becomes an empty string, and a missing status becomes
        // 1.
        item?.let { channelItem ->
            val payItem = PayChannelInfoItemModel.build(
                    CashierPayType.Balance.payType,
                    channelItem.channel_name
                            ?: "",
                    channelItem.icon_url
                            ?: "",
                    channelItem.status
                            ?: 1,
                    "",
                    ""
            )
            payChannelItems.add(payItem)
        }
        val pays = filterPayTypes()
        // Balance is excluded from the cashier methods because it already came from
        // payChannelInfo. When the core reports no Android pay type, AndroidPay entries are
        // dropped as well. Otherwise an AndroidPay entry is kept only if android_pay_list has an
        // item whose phone_type equals that type's payName.
        if (SFCashierCore.androidPayType == null) {
            pays?.filter {
                it.type != CashierPayType.Balance.payType &&
                        it.type != CashierPayType.APPLEPay.payType &&
                        it.type != CashierPayType.AndroidPay.payType
            }?.forEach {
                val desc = it.extra?.desc ?: ""
                val subIcon = it.extra?.channel_ext_info?.sub_icon ?: ""
                val payItem = PayChannelInfoItemModel.build(it.type, it.name, it.icon, 1, desc, subIcon)
                payChannelItems.add(payItem)
            }
        } else {
            pays?.filter { it.type != CashierPayType.Balance.payType && it.type != CashierPayType.APPLEPay.payType }?.forEach {
                val payItem = if (it.type == CashierPayType.AndroidPay.payType) {
                    var name = ""
                    var icon = ""
                    it.extra?.channel_ext_info?.android_pay_list?.apply {
                        // No break is used, so if several items match, the last one's name and
                        // icon win.
                        forEach { it2 ->
                            if (it2.phone_type == SFCashierCore.androidPayType?.payName) {
                                name = it2.name ?: ""
                                icon = it2.icon ?: ""
                            }
                        }
                    }
                    if (name.isEmpty() || icon.isEmpty()) {
                        null
                    } else {
                        val desc = it.extra?.desc ?: ""
                        val subIcon = it.extra?.channel_ext_info?.sub_icon ?: ""
                        PayChannelInfoItemModel.build(it.type, name, icon, 1, desc, subIcon)
                    }
                } else {
                    val desc = it.extra?.desc ?: ""
                    val subIcon = it.extra?.channel_ext_info?.sub_icon ?: ""
                    PayChannelInfoItemModel.build(it.type, it.name, it.icon, 1, desc, subIcon)
                }
                payItem?.let { payInfo -> payChannelItems.add(payInfo) }
            }
        }
        tvCashierMoney.text = "${cashierInfo.order_info?.amount}"
        if (selectedChannelId.isNotEmpty()) {
            // If the stored id no longer appears in the rebuilt list, no item is marked.
            var selectedModel = payChannelItems.find {
                it.channel_id == selectedChannelId
            }
            selectedModel?.hasChecked = true
        } else if (payChannelItems.size > 0) {
            val count = payChannelItems.size
            val firstChannel = payChannelItems[0]
            if (firstChannel.isWalletPay) {
                // 如果是余额支付，判断是否符合条件
                if (firstChannel.isShortMoney || firstChannel.hasNoPwd) {
                    // 如果余额不足或未设置支付密码，需要默认选中第二个渠道
                    if (count > 1) {
                        selectedChannelId = payChannelItems[1].channel_id ?: ""
                        payChannelItems[1].hasChecked = true
                    }
                } else {
                    // 默认选中余额支付
                    selectedChannelId = firstChannel.channel_id ?: ""
                    firstChannel.hasChecked = true
                }
            } else {
                selectedChannelId = firstChannel.channel_id ?: ""
                firstChannel.hasChecked = true
            }
        } else {
            // When the list is empty and no earlier selection exists, the adapter is not updated
            // and ebv_cashier is not hidden, so whatever it was showing stays visible.
            return
        }
        Log.e("Cashier", "merge data-" + (System.currentTimeMillis()))
        payListAdapter.setItems(payChannelItems)
        updateConfirmButton()

        tv_cashier_confirm.text = "确认支付"
        ebv_cashier.hide()
        hideLoading()
    }

    // 只保留这几种支付方式
    private fun filterPayTypes(): List<CashierPayTypeModel>? {
        return cashierInfo.pay_method?.filter {
            it.type == PayTypeFilter.FilterPayTypeOne.payType ||
                    it.type == PayTypeFilter.FilterPayTypeTwo.payType ||
                    it.type == PayTypeFilter.FilterPayTypeThree.payType ||
                    it.type == PayTypeFilter.FilterPayTypeFour.payType ||
                    it.type == PayTypeFilter.FilterPayTypeFive.payType ||
                    it.type == PayTypeFilter.FilterPayTypeSix.payType
        }
    }

    override fun onBackPressed() {
        // "继续支付" uses DismissListener, which only closes the prompt. Only "确定退出" finishes the
        // activity.
        CommonDialog.create(this, "确定退出支付？", "退出后，您可以在我的订单再次发起支付",
                "继续支付", R.color.color_main_theme, "确定退出", DismissListener, DialogInterface.OnClickListener { dialogInterface, i ->
            dialogInterface.dismiss()
            finish()
        }).show()
    }

    /**
     * This is a stateless singleton, so one shared instance serves every dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    private fun retry() {
        resetAndRequest()
    }

    private fun cancelOrder() {
        // The revoke request is fire-and-forget: its result is read and then discarded.
        GlobalScope.launch {
            NetworkClient.with(this@CashierDialogActivity)
                    .awaitRequest(RevokeModifyOrderTaskParams(tcOrderId), RevokeModifyOrderTask::class.java)
                    .response?.result
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The revoke for tcOrderId is sent every time the activity is destroyed, whichever way it
        // closes.
        cancelOrder()
        requesting = false
        cashierReady = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper gets the first chance at the result. Only results it does not handle fall
        // through to the reload check.
        if (cashierHelper.handleResult(requestCode, resultCode, data)) {
            return
        }

        if (resultCode == 200) {
            if (requestCode == requestCodeSecond || requestCode == requestCodeFirst) {
                retry()
            }
        }
    }

    /**
     * This callback drives the confirm button during balance verification. Verifying hides the
     * icon and changes the label, waiting restores both, and success closes the dialog.
     */
    private val cashierHelperCallback = object : CashierHelper.CashierCallback {
        override fun showVerifying() {
            iv_cashier_confirm.visibility = View.GONE
            tv_cashier_confirm.text = "正在付款校验"
        }

        override fun onVerified() {
            tv_cashier_confirm.text = "校验通过"
            showCenterToast("支付成功")
            finish()
        }

        override fun showConfirm() {
            iv_cashier_confirm.visibility = View.VISIBLE
            tv_cashier_confirm.text = "确认支付"
        }

        // These are results the helper forwards. A result code of 200 shows a toast and closes the
        // dialog.
        override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode == 200) {
                showCenterToast("发单成功")
                finish()
            }
        }
    }
    /**
     * The helper is lazy, so it is built on first use, after cashierHelperCallback, which is
     * declared above it, has already been initialized.
     */
    private val cashierHelper: CashierHelper by lazy {
        CashierHelper(this, cashierHelperCallback)
    }

    fun isFullScreen(): Boolean {
        return false
    }
}
