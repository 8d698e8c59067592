package com.solrodor.merchant.wallet.manager

import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.isNumber
import com.solrodor.merchant.model.FreePwdInfoModel
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.network.netservice.PayChannelBParams
import com.solrodor.merchant.network.netservice.PayChannelCParams
import com.solrodor.merchant.network.netservice.PayChannelKAParams
import com.solrodor.merchant.network.netservice.PayChannelTaskB
import com.solrodor.merchant.network.netservice.PayChannelTaskC
import com.solrodor.merchant.network.netservice.PayChannelTaskKA
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.shunshoufu.ShunShouFuPay
import com.solrodor.merchant.wallet.WalletInputPwdActivity
import com.solrodor.merchant.wallet.WalletPayScene
import com.evrario.lib_cashier_core.core.AndroidPayType
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.network.NetworkClient

/**
 * Pays a bill from a view that has no cashier page of its own (e.g. a reward): loads the pay
 * channels (the wallet balance from the order's pay channels, the others from the cashier), and
 * pays with the chosen one: the balance through the wallet password page (its result comes back
 * through [PayResultManager]), the other channels through the cashier core (result to the
 * attached cashier callback).
 */
object PayManager {

    /**
     * The order's pay channels, the cashier's pay methods and the list built from both.
     */
    class PayInfoModel(
            private val payChannelInfo: PayChannelInfoModel,
            val cashierInfo: CashierInfoModel,
            private val items: List<PayChannelInfoItemModel>
    ) {
        fun channelItems(): List<PayChannelInfoItemModel> = items

        fun channelInfo(): PayChannelInfoModel = payChannelInfo
    }

    /** the balance channel's id in the order's pay channels */
    private const val BALANCE_CHANNEL_ID = 4

    private var activity: FragmentActivity? = null
    internal var payCallback: ShunShouFuPay.PayResultCallback? = null
        private set
    private var selectedChannelId = ""

    /**
     * Binds the cashier core to the activity; cashier results go to cashierCallback, the device
     * pay type to androidPayCallback, wallet payments to payCallback.
     */
    fun attach(
            activity: FragmentActivity,
            cashierCallback: (CashierResult) -> Unit,
            androidPayCallback: (AndroidPayType?) -> Unit,
            payCallback: ShunShouFuPay.PayResultCallback
    ) {
        this.activity = activity
        this.payCallback = payCallback
        SFCashierCore.init(activity, "", cashierCallback, androidPayCallback)
    }

    fun detach() {
        activity = null
        payCallback = null
        selectedChannelId = ""
        SFCashierCore.delegate = {}
    }

    fun selectChannel(channelId: String) {
        selectedChannelId = channelId
    }

    /**
     * Loads the order's pay channels (with tipId for a tip) and then the cashier's pay methods
     * for prepayBillId; block gets the result, or null and an error message.
     */
    fun requestPayInfo(
            activity: FragmentActivity,
            processId: String,
            prepayBillId: String,
            tipId: String,
            isTip: Boolean,
            block: (PayInfoModel?, String?) -> Unit
    ) {
        val tip = if (isTip) tipId else ""
        val onChannels: (PayChannelInfoModel?, String?) -> Unit = { channelInfo, errMsg ->
            if (channelInfo == null) {
                block(null, errMsg)
            } else {
                SFCashierCore.requestCashierInfoModel(activity, prepayBillId) { cashierInfo ->
                    if (cashierInfo.isSuccess) {
                        block(PayInfoModel(channelInfo, cashierInfo, buildItems(channelInfo, cashierInfo)), null)
                    } else {
                        block(null, null)
                    }
                }
            }
        }
        when {
            CacheManager.isCustomer() -> NetworkClient.with(activity).request(PayChannelCParams(processId, tip), PayChannelTaskC::class.java) {
                when (val status = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> onChannels(status.guardResponse.result, null)
                    is SealedResponseResultStatus.ResultError -> onChannels(null, status.errMsg)
                    else -> onChannels(null, null)
                }
            }
            CacheManager.isNewSBBusiness() -> NetworkClient.with(activity).request(PayChannelBParams(processId, tip), PayChannelTaskB::class.java) {
                when (val status = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> onChannels(status.guardResponse.result, null)
                    is SealedResponseResultStatus.ResultError -> onChannels(null, status.errMsg)
                    else -> onChannels(null, null)
                }
            }
            else -> NetworkClient.with(activity).request(PayChannelKAParams(processId), PayChannelTaskKA::class.java) {
                when (val status = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> onChannels(status.guardResponse.result, null)
                    is SealedResponseResultStatus.ResultError -> onChannels(null, status.errMsg)
                    else -> onChannels(null, null)
                }
            }
        }
    }

    /**
     * The balance first (when the order offers it), then the cashier's methods other than the
     * balance, Apple Pay and device pay.
     */
    private fun buildItems(channelInfo: PayChannelInfoModel, cashierInfo: CashierInfoModel): List<PayChannelInfoItemModel> {
        val items = mutableListOf<PayChannelInfoItemModel>()
        channelInfo.pay_channel?.firstOrNull {
            it.channel_id?.isNumber() == true && it.channel_id?.toDoubleOrNull()?.toInt() == BALANCE_CHANNEL_ID
        }?.let {
            items.add(PayChannelInfoItemModel.build(CashierPayType.Balance.payType, it.channel_name ?: "",
                    it.icon_url ?: "", it.status ?: 1, it.desc ?: "").apply { isWalletPay = true })
        }
        cashierInfo.pay_method?.filter {
            it.type != CashierPayType.Balance.payType && it.type != CashierPayType.APPLEPay.payType &&
                    it.type != CashierPayType.AndroidPay.payType
        }?.forEach {
            items.add(PayChannelInfoItemModel.build(it.type, it.name, it.icon, 1, it.extra?.desc ?: ""))
        }
        return items
    }

    /**
     * Pays with the channel (its id is the cashier pay type); the balance asks for the wallet
     * password, showing the reason password-free payment is not offered.
     */
    fun pay(processId: String, prepayBillId: String, channelId: String, freePwdInfo: FreePwdInfoModel?) {
        val host = activity ?: return
        val channel = if (channelId.isNotEmpty()) channelId else selectedChannelId
        when (channel) {
            CashierPayType.Balance.payType -> WalletInputPwdActivity.startPayForResult(
                    host, processId, prepayBillId, freePwdInfo?.no_auth_reason ?: "",
                    WalletPayScene.WalletPasswordSceneA().build()
            )
            CashierPayType.AliPay.payType -> SFCashierCore.requestPay(CashierPayType.AliPay)
            CashierPayType.WxPay.payType -> SFCashierCore.requestPay(CashierPayType.WxPay)
            CashierPayType.SfPay.payType -> SFCashierCore.requestPay(CashierPayType.SfPay)
            CashierPayType.UpPay.payType -> SFCashierCore.requestPay(CashierPayType.UpPay)
            CashierPayType.CMB.payType -> SFCashierCore.requestPay(CashierPayType.CMB)
        }
    }
}
