/*
 * Shows an order's payment screen: it loads the payment channels from two sources, merges them
 * into one selectable list, and sends the user's choice to a wallet payment or to the cashier
 * core. loadOriginPayInfo and loadCashierInfo run in parallel and each sets a flag. Whichever
 * response arrives second calls mergePayItems, which builds the list, picks a default channel and
 * starts a payment-deadline countdown. The companion holds the order ids and the timeout, so start
 * must fill them in before the activity is created. Results from the wallet helper, from the
 * cashier core and from the wallet sub-screens all end in toasts, a finish or a reload.
 */
package com.solrodor.merchant.shunshoufu

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.isNumber
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.PayChannelInfoItemModel
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.network.netservice.PayChannelBParams
import com.solrodor.merchant.network.netservice.PayChannelCParams
import com.solrodor.merchant.network.netservice.PayChannelKAParams
import com.solrodor.merchant.network.netservice.PayChannelTaskB
import com.solrodor.merchant.network.netservice.PayChannelTaskC
import com.solrodor.merchant.network.netservice.PayChannelTaskKA
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.OrderDetailHelper
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import com.solrodor.merchant.wallet.WalletSetPwdActivity
import com.solrodor.merchant.widget.ErrorBlankView
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.model.CashierPayTypeModel
import com.evrario.network.NetworkClient

class CashierNewActivity : BaseActivity2() {

    companion object {

        /**
         * Lives in the companion, so it outlives each instance. isPaymentDone exposes it to the
         * exit dialogs and the verify callbacks, which send result 200 only when it is true.
         */
        private var paymentDone = false
        /**
         * These are set by start and read as statics, not from intent extras. An activity launched
         * without start sees the values from the previous launch, or the empty defaults.
         */
        private var processId: String = ""
        private var preBillId: String = ""
        /**
         * This is the countdown origin in milliseconds. onCreate seeds it from server time, and
         * mergePayItems replaces it with the order's create_time (in seconds) times 1000.
         */
        private var startTime: Long = -1
        private var timeoutMinutes: Int = -1

        /**
         * 在其他字段准备好后，调用start来启动这个Activity
         */
        fun start(context: Context, processID: String, preBillID: String, timeoutMinutes: Int = 15) {
            // These assignments must come before startActivity, because onCreate and the loaders
            // read these fields.
            processId = processID
            preBillId = preBillID
            Companion.timeoutMinutes = timeoutMinutes
            context.startActivity(Intent(context, CashierNewActivity::class.java))
        }

        fun isPaymentDone() = paymentDone

    }

    init {
        setTitle("在线支付")
    }

    /**
     * This receives the outcome of channels started through SFCashierCore.requestPay. Only success
     * leaves the screen. Cancel and fail show a toast and keep the list, so the user can pick
     * again.
     */
    private val paymentResultCallback: (CashierResult) -> Unit = {

        if (it is CashierResult.ResultSuccess) {
            //支付成功
            Log.e("Cashier","suc")
            PublishOrderPayResultActivity.startPayResult(this, true, processId, "")
            LogCenter.trackOnlinePayPaySuccess()
            finish()
        } else if (it is CashierResult.ResultCancel) {
            //支付取消
            Log.e("Cashier","cancel")
            showCenterToast("支付取消")
        } else if (it is CashierResult.ResultFail) {
            //支付失败
            Log.e("Cashier","fail")
            showCenterToast("支付失败")
        }
    }

    /**
     * This receives progress from CashierHelper for balance payments. It swaps the confirm button
     * text and icon while verifying, then finishes the activity once verified.
     */
    private val cashierListener = object : CashierHelper.CashierCallback {
        override fun showVerifying() {
            findViewById<ImageView>(R.id.iv_cashier_confirm).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cashier_confirm).text = "正在付款校验"
        }

        override fun onVerified() {
            findViewById<TextView>(R.id.tv_cashier_confirm).text = "校验通过"
            // On a verified payment the activity always finishes. Result 200 is set only when
            // isPaymentDone is true, and the order detail opens only for customers with a current
            // process id.
            if (isPaymentDone()) {
                showCenterToast("发单成功")

                if (CacheManager.getCurrentProcessId().isNotEmpty() && CacheManager.isCustomer()) {

                    OrderDetailHelper.openDetail(CacheManager.getCurrentProcessId())
                }

                setResult(200)

            } else {
                LogCenter.trackOnlinePayPaySuccess()
                showCenterToast("支付成功")
            }
            finish()

        }

        override fun showConfirm() {
            findViewById<ImageView>(R.id.iv_cashier_confirm).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cashier_confirm).text = "确认支付"
        }

        // This runs when CashierHelper claims an activity result. Nothing happens unless
        // resultCode is 200.
        override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode == 200) {
                showCenterToast("发单成功")
                if (CacheManager.getCurrentProcessId().isNotEmpty() && CacheManager.isCustomer()) {

                    OrderDetailHelper.openDetail(CacheManager.getCurrentProcessId())
                }
                if (isPaymentDone()) {
                    setResult(200)

                }
                finish()
            }

        }

    }

    /**
     * countdownRunnable checks this flag, so clearing it stops the tick even if a post is already
     * queued.
     */
    private var timerRunning = false
    /**
     * This flag keeps each one-second tick after the deadline from stacking another timeout
     * dialog.
     */
    private var timeoutDialogShown = false
    private lateinit var payListAdapter: PayChannelAdapter
    /**
     * The helper is lazy so it is built on first use, after the activity and its listener exist.
     */
    private val cashierHelper by lazy { CashierHelper(this, cashierListener) }

    /**
     * Both flags must be true before mergePayItems runs. Each loader sets only its own flag, so
     * the order of the two responses does not matter.
     */
    private var originLoaded = false
    private var cashierLoaded = false

    private var payChannelInfo = PayChannelInfoModel()
    private var cashierInfo = CashierInfoModel()
    private var payItems: MutableList<PayChannelInfoItemModel> = ArrayList()

    /**
     * This keeps the user's choice across reloads, so mergePayItems re-checks the same channel
     * instead of picking a default.
     */
    private var selectedChannelId = ""

    /**
     * A channel from the origin response whose numeric channel_id equals this value becomes the
     * Balance entry.
     */
    private val balanceChannelId = 4

    /**
     * These codes let onActivityResult tell the charge-card and set-password returns apart.
     */
    private val setPwdRequestCode = 8193
    private val chargeCardRequestCode = 8194

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_cashier)
        // This gives updateCountdown an origin until mergePayItems overwrites it with the order's
        // creation time.
        startTime = ServerTimeHelper.instance.getServerTime()
        // Each time the core invokes the trailing lambda passed to init, both sources reload.
        SFCashierCore.init(this, delegate = paymentResultCallback) {
            resetAndLoad()
        }
        resetAndLoad()
        // A blank state shows until mergePayItems hides it. A failed load switches it to an error
        // with a retry that reloads both sources.
        findViewById<ErrorBlankView>(R.id.ebv_cashier).showBlank()
        findViewById<ErrorBlankView>(R.id.ebv_cashier).setOnRetryListener { resetAndLoad() }

        payListAdapter = PayChannelAdapter(this)

        // A tap records the channel id and re-evaluates the confirm button from the adapter's
        // selectedPayType.
        payListAdapter.setOnItemClickListener {
            selectedChannelId = it.channel_id ?: ""
            updateConfirmButton()
        }

        findViewById<RecyclerView>(R.id.rv_cashier).apply {
            layoutManager = LinearLayoutManager(this@CashierNewActivity)
            adapter = payListAdapter
        }

        findViewById<LinearLayout>(R.id.ll_cashier_confirm).setOnClickListener {
            if (isFastDoubleClick()) {
                return@setOnClickListener
            }
            LogCenter.trackOnlinePayConfirmButtonClick()
            // This dispatches on the adapter's selected type, not on selectedChannelId. An
            // unmatched type does nothing.
            when (payListAdapter.selectedPayType) {
                CashierPayType.Balance.payType -> {
                    // Balance goes through CashierHelper using the free-password info from the
                    // origin response. Its outcome arrives in cashierListener, not in
                    // paymentResultCallback.
                    cashierHelper.pay(processId, SFCashierCore.preBillID, payChannelInfo.free_pwd_info)
                }
                CashierPayType.AliPay.payType -> {
                    SFCashierCore.requestPay(CashierPayType.AliPay)
                }
                CashierPayType.WxPay.payType -> {
                    SFCashierCore.requestPay(CashierPayType.WxPay)
                }
                CashierPayType.SfPay.payType -> {
                    SFCashierCore.requestPay(CashierPayType.SfPay)
                }
                CashierPayType.UpPay.payType -> {
                    SFCashierCore.requestPay(CashierPayType.UpPay)
                }
                CashierPayType.CMB.payType -> {
                    SFCashierCore.requestPay(CashierPayType.CMB)
                }
                CashierPayType.AndroidPay.payType -> {
                    SFCashierCore.requestPay(CashierPayType.AndroidPay)
                }
            }
        }

        // The button starts disabled and is enabled only by updateConfirmButton once a type is
        // selected.
        findViewById<LinearLayout>(R.id.ll_cashier_confirm).isEnabled = false

        // The title bar's back arrow shows the same exit confirmation as onBackPressed.
        titleBar().setLeftClickListener {
            CommonDialog.create(
                this,
                "确定退出支付？",
                "退出后，您可以在我的订单再次发起支付",
                "继续支付",
                R.color.color_main_theme,
                "确定退出",
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                },
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    if (isPaymentDone()) {
                        setResult(200)
                    }
                    finish()
                }).show()
        }


    }

    override fun onResume() {
        super.onResume()
        Log.e("cashier","onResume")

        // Resuming restarts the ticking that onStop cancelled. Any exception from the first update
        // is swallowed, so resume goes on.
        try {
            startCountdown()
        } catch (e: Exception) {
            // failures while starting the countdown are ignored
        }
    }

    override fun onStop() {
        super.onStop()
        Log.e("cashier","onStop")
        stopCountdown()

    }

    private fun updateConfirmButton() {
        findViewById<LinearLayout>(R.id.ll_cashier_confirm).isEnabled = payListAdapter.selectedPayType.isNotEmpty()
    }

    private fun resetAndLoad() {
        // Both flags are cleared before the requests go out, so a flag left from a previous load
        // cannot trigger a merge with half-fresh data.
        cashierLoaded = false
        originLoaded = false
        loadOriginPayInfo()
        loadCashierInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun loadOriginPayInfo() {
        showLoading()
        // The endpoint depends on the account type: customer uses C, new SB business uses B, and
        // all others use KA. All three feed setOriginPayInfoInternal.
        if (CacheManager.isCustomer()) {
            NetworkClient.with(this).request(PayChannelCParams(processId), PayChannelTaskC::class.java) {
                hideLoading()
                when (it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        // A success with a null result sets no flag and shows the error view, so
                        // the user can retry this load.
                        val model = (it.resultStatus as SealedResponseResultStatus.Success).guardResponse.result
                        if (model != null) {
                            setOriginPayInfoInternal(model)
                        } else {
                            findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                        }

                    }
                    is SealedResponseResultStatus.ResultError -> {
                        // On error the flag stays false, which blocks the merge until a retry
                        // through resetAndLoad.
                        originLoaded = false
                        findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                    }
                }
            }
        } else if (CacheManager.isNewSBBusiness()) {

            NetworkClient.with(this).request(PayChannelBParams(processId), PayChannelTaskB::class.java) {
                hideLoading()
                when (it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        val model = (it.resultStatus as SealedResponseResultStatus.Success).guardResponse.result
                        if (model != null) {
                            setOriginPayInfoInternal(model)
                        } else {
                            findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                        }

                    }
                    is SealedResponseResultStatus.ResultError -> {
                        originLoaded = false
                        findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                    }
                }
            }

        } else {
            NetworkClient.with(this).request(PayChannelKAParams(processId), PayChannelTaskKA::class.java) {
                hideLoading()
                when (it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        val model = (it.resultStatus as SealedResponseResultStatus.Success).guardResponse.result
                        if (model != null) {
                            setOriginPayInfoInternal(model)
                        } else {
                            findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        originLoaded = false
                        findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                    }
                }
            }
        }


    }

    private fun setOriginPayInfoInternal(payChannelInfo: PayChannelInfoModel) {
        originLoaded = true
        this.payChannelInfo = payChannelInfo
        // This runs the merge only if the cashier response has already arrived. Otherwise
        // loadCashierInfo triggers it.
        if (originLoaded && cashierLoaded) {
            Log.e("Cashier", "origin done")
            mergePayItems()
        }
    }


    private fun loadCashierInfo() {
        showLoading()
        // Loading stays visible on success until mergePayItems hides it. It is hidden here only on
        // failure.
        SFCashierCore.requestCashierInfoModel(this, preBillId) {
            if (it.isSuccess) {
                cashierLoaded = true
                cashierInfo = it
                Log.e("Cashier", "cashier $cashierLoaded -- $originLoaded")

                if (originLoaded && cashierLoaded) {
                    Log.e("Cashier", "cashier done")
                    mergePayItems()
                }

            } else {
                cashierLoaded = false
                findViewById<ErrorBlankView>(R.id.ebv_cashier).showError()
                hideLoading()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun mergePayItems() {

        payItems.clear()
        // The channel_id must be numeric; it is parsed as a double and truncated, so "4" and "4.0"
        // both match balanceChannelId. A missing status defaults to 1.
        val pocketPayItem = payChannelInfo.pay_channel?.firstOrNull {
            it.channel_id?.isNumber() == true && it.channel_id?.toDoubleOrNull()?.toInt() == balanceChannelId
        }

        if (pocketPayItem != null) {
            val item = PayChannelInfoItemModel.build(
                CashierPayType.Balance.payType, pocketPayItem.channel_name ?: "",
                pocketPayItem.icon_url ?: "", pocketPayItem.status ?: 1, "", ""
            )
            payItems.add(item)
        }

        // These are the cashier pay methods limited to the six PayTypeFilter types. The result is
        // null when pay_method is null, and the chains below then add nothing.
        val oldPayItems = filterPayTypes()

        // Balance and APPLEPay are always dropped from the cashier list, because Balance comes
        // from the origin response. AndroidPay is dropped too when the core reports no device pay
        // type.
        if (SFCashierCore.androidPayType == null) {
            oldPayItems?.filter { it.type != CashierPayType.Balance.payType &&
                    it.type != CashierPayType.APPLEPay.payType &&
                    it.type != CashierPayType.AndroidPay.payType }
                ?.map {
                    PayChannelInfoItemModel.build(
                            it.type, it.name, it.icon, 1,
                            it.extra?.desc ?: "", it.extra?.channel_ext_info?.sub_icon ?: ""
                    )
                }
                ?.forEach {
                    payItems.add(it)
                }
        } else{
            //android pay
            oldPayItems?.filter { it.type != CashierPayType.Balance.payType && it.type != CashierPayType.APPLEPay.payType }
                ?.map {
                    if (it.type == CashierPayType.AndroidPay.payType){
                        var name = ""
                        var icon = ""
                        // This scans the device list for an entry whose phone_type equals the
                        // core's payName. A later match overwrites an earlier one.
                        it.extra?.channel_ext_info?.android_pay_list?.forEach {
                            if (it.phone_type == SFCashierCore.androidPayType?.payName){
                                name = it.name ?: ""
                                icon = it.icon ?: ""
                            }
                        }
                        // An AndroidPay entry with no matching name or icon becomes null and is
                        // removed by filterNotNull.
                        if (name.isNotEmpty() && icon.isNotEmpty()){
                            PayChannelInfoItemModel.build(
                                    it.type, name, icon, 1,
                                    it.extra?.desc ?: "", it.extra?.channel_ext_info?.sub_icon ?: ""
                            )
                        }else{
                            null
                        }
                    }else {
                        PayChannelInfoItemModel.build(
                                it.type, it.name, it.icon, 1,
                                it.extra?.desc ?: "", it.extra?.channel_ext_info?.sub_icon ?: ""
                        )
                    }
                }
                ?.filterNotNull()
                ?.forEach {
                    payItems.add(it)
                }
        }



        findViewById<TextView>(R.id.tvCashierMoney).text = cashierInfo.order_info?.amount.toString()

        // For example, a create_time of 1000 seconds gives 1000000 ms. A null create_time gives 0,
        // which puts the deadline in the past and shows the timeout dialog at once.
        startTime = (payChannelInfo.create_time ?: 0L) * 1000


        // A previous choice is re-checked only if its channel still exists. Otherwise nothing is
        // checked, and the button reflects the adapter state.
        if (selectedChannelId.isNotEmpty()) {
            payItems.firstOrNull { it.channel_id == selectedChannelId }?.hasChecked = true

        } else if (payItems.size > 0) {
            val firstItem = payItems[0]
            if (firstItem.isWalletPay) {
                // A wallet entry that is short of money or has no password is skipped for the
                // second item. If the list has only that one entry, nothing is selected.
                if (firstItem.isShortMoney || firstItem.hasNoPwd) {
                    //余额不足
                    if (payItems.size > 1) {
                        val secondItem = payItems[1]
                        selectedChannelId = secondItem.channel_id ?: ""
                        secondItem.hasChecked = true
                    }
                } else {
                    selectedChannelId = firstItem.channel_id ?: ""
                    firstItem.hasChecked = true
                }
            } else {
                selectedChannelId = firstItem.channel_id ?: ""
                firstItem.hasChecked = true
            }
        }
        Log.e("Cashier", "merge data-${System.currentTimeMillis()}")
        // The adapter gets the list with its hasChecked marks. The confirm button is then updated
        // from the adapter's selection.
        payListAdapter.setItems(payItems)
        updateConfirmButton()
        findViewById<TextView>(R.id.tv_cashier_confirm).text = "确认支付"

        // This starts ticking again from the refreshed startTime.
        startCountdown()

        findViewById<ErrorBlankView>(R.id.ebv_cashier).hide()
        hideLoading()
    }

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

    private fun updateCountdown() {
        var time = ""
        // These are seconds left. For example, with 15 minutes the deadline is startTime + 900000
        // ms. If the server time is startTime + 125000, then 775000 / 1000 = 775 s, shown as
        // 12:55.
        val timeDiff = (startTime + timeoutMinutes * 60 * 1000 - ServerTimeHelper.instance.getServerTime()) / 1000
        if (timeDiff <= 0L) {
            stopCountdown()
            time = "0:00"
            showTimeoutDialog()
        } else {
            // The seconds below 10 are zero-padded, so 725 s shows as 12:05 rather than 12:5.
            if (timeDiff % 60 >= 10) {
                time = "${timeDiff / 60}:${timeDiff % 60}"
            } else if (timeDiff % 60 < 10) {
                time = "${timeDiff / 60}:0${timeDiff % 60}"
            }
        }
        findViewById<TextView>(R.id.tv_cashier_time).text = time
    }

    private fun showTimeoutDialog() {
        if (timeoutDialogShown) {
            return
        }
        // The dialog cannot be cancelled or dismissed by an outside touch, so the only way out is
        // the button, which finishes the activity.
        CommonDialog.create(this, "订单支付超时，请重新下单", "确定", R.color.color_333333_to_222222, DialogInterface.OnClickListener { dialogInterface, i ->
            dialogInterface.dismiss()
            finish()
        })
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                if (!isDestroyed) {
                    show()
                }
                // The flag is set even when the activity is destroyed and the dialog is not shown,
                // so later ticks never try again.
                timeoutDialogShown = true
            }
    }


    /**
     * The back key leaves only through the confirmation dialog. "Continue paying" just dismisses
     * it.
     */
    override fun onBackPressed() {

        CommonDialog.create(
            this,
            "确定退出支付？",
            "退出后，您可以在我的订单再次发起支付",
            "继续支付",
            R.color.color_main_theme,
            "确定退出",
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            },
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                if (isPaymentDone()) {
                    setResult(200)
                }
                finish()
            }).show()
    }

    /**
     * The display updates at once, then the first repeat is queued one second later.
     */
    private fun startCountdown() {
        updateCountdown()
        timerRunning = true
        getHandler().postDelayed(countdownRunnable, 1000)
    }


    private fun stopCountdown() {
        timerRunning = false
        getHandler().removeCallbacks(countdownRunnable)
    }


    private val countdownRunnable = object : Runnable {
        override fun run() {
            // Each run re-posts itself while the flag holds. stopCountdown both clears the flag
            // and removes any queued post.
            if (timerRunning) {
                updateCountdown()
                getHandler().postDelayed(this, 1000)
            }
        }
    }

    private fun reloadAfterResult() {
        resetAndLoad()
    }

    fun openChargeCard() {
        startActivityForResult(Intent(this, WalletChargeCardActivity::class.java),chargeCardRequestCode)
    }

    fun openSetPassword() {
        startActivityForResult(Intent(this, WalletSetPwdActivity::class.java),setPwdRequestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        originLoaded = false
        cashierLoaded = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CashierHelper gets the first chance. If it consumes the result, the wallet request codes
        // below are not checked.
        if (cashierHelper.handleResult(requestCode, resultCode, data)) {
            return
        }
        when (requestCode) {
            chargeCardRequestCode, setPwdRequestCode -> {
                // After a card charge or password setup returns 200, both sources reload, so the
                // balance entry's state and the default choice are rebuilt.
                if (resultCode == 200) {
                    reloadAfterResult()
                }
            }
        }
    }
}
