package com.solrodor.merchant.wallet.manager

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.isNumber
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.model.FreePwdInfoModel
import com.solrodor.merchant.network.netservice.PayChannelBParams
import com.solrodor.merchant.network.netservice.PayChannelCParams
import com.solrodor.merchant.network.netservice.PayChannelKAParams
import com.solrodor.merchant.network.netservice.PayChannelTaskB
import com.solrodor.merchant.network.netservice.PayChannelTaskC
import com.solrodor.merchant.network.netservice.PayChannelTaskKA
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.shunshoufu.CashierHelper
import com.solrodor.merchant.shunshoufu.PayTypeFilter
import com.solrodor.merchant.shunshoufu.ShunShouFuPay
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.network.NetworkClient

/**
 * Pays a bill from a view that is not the cashier page (the rider reward): loads the pay channels
 * (the wallet balance from the order's channel list, the other channels from the cashier's pre-bill)
 * and pays through the chosen one. The balance goes through CashierHelper (wallet password page),
 * the others through SFCashierCore; their results go to the callbacks given in attach.
 */
object PayManager {

    /** The channels that can pay the bill: the order's channel info and the cashier's pay methods. */
    class PayInfoModel(private val channelInfo: PayChannelInfoModel, private val items: List<PayChannelInfoItemModel>) {
        fun channelItems(): List<PayChannelInfoItemModel> = items

        fun channelInfo(): PayChannelInfoModel = channelInfo
    }

    /** the balance channel's id in the order's channel list */
    private const val BALANCE_CHANNEL_ID = 4

    private var activity: FragmentActivity? = null
    private var payCallback: ShunShouFuPay.PayResultCallback? = null
    private var cashierHelper: CashierHelper? = null
    private var selectedChannelId = ""

    private val cashierCallback = object : CashierHelper.CashierCallback {
        override fun showVerifying() {}

        override fun onVerified() {
            payCallback?.onPaySuccess()
        }

        override fun showConfirm() {}

        override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
            payCallback?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Binds the activity the payment runs in: cashier results go to cashierResult, a reload asked
     * by the cashier to onReload, wallet results to payCallback.
     */
    fun attach(
        activity: FragmentActivity,
        cashierResult: (CashierResult) -> Unit,
        onReload: () -> Unit,
        payCallback: ShunShouFuPay.PayResultCallback
    ) {
        this.activity = activity
        this.payCallback = payCallback
        this.cashierHelper = CashierHelper(activity, cashierCallback)
        SFCashierCore.init(activity, delegate = cashierResult) {
            onReload()
        }
    }

    fun detach() {
        activity = null
        payCallback = null
        cashierHelper = null
        selectedChannelId = ""
    }

    fun selectChannel(channelId: String) {
        selectedChannelId = channelId
    }

    /**
     * Loads the order's pay channels (by account type) and the cashier info of the pre-bill, then
     * gives the merged channels, or null and the error text.
     */
    fun requestPayInfo(
        activity: FragmentActivity,
        processId: String,
        preBillId: String,
        tipId: String,
        isTip: Boolean,
        block: (PayInfoModel?, String?) -> Unit
    ) {
        val client = NetworkClient.with(activity)
        val onChannels: (SealedResponseResultStatus<BaseResponse<PayChannelInfoModel>>) -> Unit = { status ->
            when (status) {
                is SealedResponseResultStatus.Success -> {
                    val channelInfo = status.guardResponse.result
                    if (channelInfo == null) {
                        block(null, "数据获取失败")
                    } else {
                        SFCashierCore.requestCashierInfoModel(activity, preBillId) {
                            if (it.isSuccess) {
                                block(PayInfoModel(channelInfo, mergeItems(channelInfo, it)), null)
                            } else {
                                block(null, "数据获取失败")
                            }
                        }
                    }
                }
                is SealedResponseResultStatus.ResultError -> block(null, status.errMsg)
            }
        }
        val tip = if (isTip) tipId else ""
        if (CacheManager.isCustomer()) {
            client.request(PayChannelCParams(processId, tip), PayChannelTaskC::class.java) { onChannels(it.resultStatus) }
        } else if (CacheManager.isNewSBBusiness()) {
            client.request(PayChannelBParams(processId, tip), PayChannelTaskB::class.java) { onChannels(it.resultStatus) }
        } else {
            client.request(PayChannelKAParams(processId), PayChannelTaskKA::class.java) { onChannels(it.resultStatus) }
        }
    }

    /** The balance (from the order's channels) first, then the cashier's methods the app offers. */
    private fun mergeItems(channelInfo: PayChannelInfoModel, cashierInfo: CashierInfoModel): List<PayChannelInfoItemModel> {
        val items = ArrayList<PayChannelInfoItemModel>()
        channelInfo.pay_channel?.firstOrNull {
            it.channel_id?.isNumber() == true && it.channel_id?.toDoubleOrNull()?.toInt() == BALANCE_CHANNEL_ID
        }?.let {
            items.add(PayChannelInfoItemModel.build(CashierPayType.Balance.payType, it.channel_name ?: "",
                    it.icon_url ?: "", it.status ?: 1, "", ""))
        }
        val offered = PayTypeFilter.values().map { it.payType }
        cashierInfo.pay_method
                ?.filter { it.type in offered && it.type != CashierPayType.AndroidPay.payType }
                ?.forEach {
                    items.add(PayChannelInfoItemModel.build(it.type, it.name, it.icon, 1,
                            it.extra?.desc ?: "", it.extra?.channel_ext_info?.sub_icon ?: ""))
                }
        items.firstOrNull { it.channel_id == selectedChannelId }?.hasChecked = true
        return items
    }

    /** Pays the pre-bill through the channel: the balance asks for the wallet password. */
    fun pay(processId: String, preBillId: String, channelId: String, freePwdInfo: FreePwdInfoModel?) {
        if (channelId == CashierPayType.Balance.payType) {
            cashierHelper?.pay(processId, preBillId, freePwdInfo)
            return
        }
        val payType = listOf(CashierPayType.AliPay, CashierPayType.WxPay, CashierPayType.SfPay,
                CashierPayType.UpPay, CashierPayType.CMB, CashierPayType.AndroidPay)
                .firstOrNull { it.payType == channelId } ?: return
        SFCashierCore.requestPay(payType)
    }

    /** The wallet password page's result, when a balance payment is running. */
    internal fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            cashierHelper?.handleResult(requestCode, resultCode, data) ?: false
}
