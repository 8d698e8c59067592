/*
 * A full-screen payment-password prompt that turns a completed PIN entry into one of four wallet
 * requests, chosen by the shared inputType: pay an order, open password-free payment, close it, or
 * change a pay count. Callers set the companion fields through a start method and then launch the
 * activity for a result. The input view's callback sends the request that matches inputType, with
 * the PIN passed through getAESPwd. On success the activity finishes with result code 200 and
 * mode-specific extras. On failure it clears the input for another try, and in pay mode it may
 * switch payType and show a server message.
 */
package com.solrodor.merchant.wallet

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.RSAUtils
import com.solrodor.merchant.common.doAfterDelay
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.NoPwdResultCommonModel
import com.solrodor.merchant.model.OpenNoPwdModel
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.model.WalletPayTypeKA
import com.solrodor.merchant.network.netservice.PayCountModifyKaTaskData
import com.solrodor.merchant.network.netservice.PayCountModifyXbTask
import com.solrodor.merchant.network.netservice.PayCountModifyXbTaskData
import com.solrodor.merchant.network.netservice.PayNoPwdCloseKaTaskData
import com.solrodor.merchant.network.netservice.PayNoPwdCloseXbTask
import com.solrodor.merchant.network.netservice.PayNoPwdCloseXbTaskData
import com.solrodor.merchant.network.netservice.PayNoPwdKaTaskData
import com.solrodor.merchant.network.netservice.PayNoPwdXbTask
import com.solrodor.merchant.network.netservice.PayNoPwdXbTaskData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.WalletPayTaskC
import com.solrodor.merchant.network.netservice.accountInfoRequest
import com.solrodor.merchant.network.rxservices.WalletOrderPayKATask
import com.solrodor.merchant.network.rxservices.WalletOrderPayKaTaskData
import com.solrodor.merchant.network.rxservices.WalletPayXbTask
import com.solrodor.merchant.network.rxservices.WalletPayXbTaskData
import com.solrodor.merchant.widget.PwdInputView
import com.evrario.network.NetworkClient
import com.evrario.websdk.utils.Base64Utils
import kotlinx.android.synthetic.main.activity_wallet_input_pwd.*

class WalletInputPwdActivity : BaseActivity() {
    // State lives in the companion rather than in the Intent, so every launch reads whatever the
    // last start method wrote. Fields a start method does not touch keep their earlier values. For
    // example, startUpdateCountForResult leaves tipStr as it was, unless finishWithPayOrder
    // cleared it.
    companion object {

        var processId = ""
        /**
         * Sent as a string in pay requests. handlePayResult rewrites it, so a retry inside the
         * same screen can use a different value than the caller passed.
         */
        var payType = 0
        /**
         * Chooses which request a completed PIN triggers, and changes how the forget-password link
         * behaves.
         */
        var inputType = PwdInputType.PAY
        /**
         * In the KA pay branch, defers the final finishWithPayOrder call through doAfterDelay.
         */
        var needTip = false
        var prePayId = ""
        var tipStr = ""
        /**
         * Account id used only by the open-password-free and update-count requests.
         */
        var countId = ""
        /**
         * A non-empty extraId turns a KA payment into a TipPay request instead of an OrderPay one.
         */
        var extraId = ""
        var extraTag = ""

        /**
         * Stores all pay-mode fields before launching, because onCreate and the request code read
         * them from the companion. Null extraId or extraTag become empty strings, which makes the
         * KA request treat the payment as OrderPay.
         */
        fun startPayForResult(
            activity: Activity,
            processID: String,
            prePayID: String,
            tipStr: String,
            payType: Int,
            extraId: String? = null,
            extraTag: String? = null,
            needTip: Boolean = false
        ) {
            inputType = PwdInputType.PAY
            this.processId = processID
            this.prePayId = prePayID
            this.tipStr = tipStr
            this.payType = payType
            this.extraId = extraId ?: ""
            this.extraTag = extraTag ?: ""
            this.needTip = needTip
            // The caller's onActivityResult receives 200 on success, 500 from the close button in
            // some business types, or the platform default when nothing was set.
            activity.startActivityForResult(Intent(activity, WalletInputPwdActivity::class.java), 291)
        }

        /**
         * Sets only countId and tipStr, so processId, payType and the other pay fields keep their
         * previous values.
         */
        fun startOpenNoPwdForResult(activity: Activity, countid: String, tipStr: String = "") {
            inputType = PwdInputType.OPENNOPWD
            this.countId = countid
            this.tipStr = tipStr
            activity.startActivityForResult(Intent(activity, WalletInputPwdActivity::class.java), 308)
        }

        /**
         * Needs no id: the close request sends only the encrypted PIN.
         */
        fun startCloseNoPwdForResult(activity: Activity, tipStr: String = "") {
            inputType = PwdInputType.CLOSENOPWD
            this.tipStr = tipStr
            activity.startActivityForResult(Intent(activity, WalletInputPwdActivity::class.java), 325)

        }

        /**
         * tipStr is not reset here, so the tips line shows whatever tipStr currently holds.
         */
        fun startUpdateCountForResult(activity: Activity, countid: String) {
            inputType = PwdInputType.UPDATECOUNT
            this.countId = countid
            activity.startActivityForResult(Intent(activity, WalletInputPwdActivity::class.java), 342)

        }

    }

    // Setup order matters: the layout must be set before initView and bindClickListeners reach its
    // synthetic views.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background combined with overridePendingTransition(0, 0) lets the
        // prompt appear over the caller without a visible frame or exit animation.
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_wallet_input_pwd)
        initView()
        bindClickListeners()
    }

    private fun initView() {
        // The callback reads inputType when it fires, not when it is registered, so the current
        // companion value decides the request.
        view_pwd_input.setPwdInputListener {
            when (inputType) {
                PwdInputType.PAY -> requestVerifyPwd()
                PwdInputType.OPENNOPWD -> requestOpenNoPwd()
                PwdInputType.CLOSENOPWD -> requestCloseNoPwd()
                PwdInputType.UPDATECOUNT -> requestUpdatePayCount()
            }
        }
        // An empty tipStr gives a blank tips line. handlePayResult can later replace this text
        // with a server failure message.
        if (tipStr.isEmpty()) {
            tv_pwd_input_tips.text = ""
        } else {
            tv_pwd_input_tips.text = tipStr
        }
    }

    private fun bindClickListeners() {
        // In the two password-free modes this prompt closes before the forget-password screen
        // opens. In pay and update-count modes the prompt stays underneath and is shown again on
        // return.
        tv_pwd_input_forget.setOnClickListener {
            if (inputType == PwdInputType.OPENNOPWD
                || inputType == PwdInputType.CLOSENOPWD
            ) {
                finish()
            }
            openActivity(WalletForgetPwdActivity::class.java)
        }

        // The close button and the back key both finish silently. The difference is that for KA or
        // new-SB merchants this button reports the unpaid processId.
        iv_pwd_input_close.setOnClickListener {
            if (CacheManager.isKA() || CacheManager.isNewSBBusiness()) {
                val intent = Intent()
                intent.putExtra("unPayProcessId", processId)
                // Result code 500 with the "unPayProcessId" extra lets the caller tell an
                // abandoned payment apart from a plain back press.
                setResult(500, intent)
            }
            finish()
            overridePendingTransition(0, 0)
        }
    }

    // Submits countId and the encrypted PIN. On success it finishes with an "updateCount" extra;
    // otherwise it clears the PIN.
    private fun requestUpdatePayCount() {
        // The declared type is PayCountModifyXbTaskData, so the KA data must be assignable to it,
        // and one task class, PayCountModifyXbTask, serves both business types.
        val data: PayCountModifyXbTaskData = if (CacheManager.isNewSBBusiness()) {
            PayCountModifyXbTaskData(
                countId,
                getAESPwd(view_pwd_input.getPwdString())
            )
        } else {
            PayCountModifyKaTaskData(
                countId,
                getAESPwd(view_pwd_input.getPwdString())
            )
        }

        NetworkClient.with(this).request(data, PayCountModifyXbTask::class.java) {
            when (val it = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    // Network or server errors only clear the input. No toast is shown in this
                    // mode.
                    view_pwd_input.clearPwd()
                }

                is SealedResponseResultStatus.Success -> {
                    val outData = it.guardResponse.result

                    outData?.let {
                        // The result is cast to NoPwdResultCommonModel. Only status == true
                        // finishes the screen; false or null clears the PIN.
                        if ((it as NoPwdResultCommonModel).status == true) {
                            val intent = Intent()
                            intent.putExtra("updateCount", true)
                            setResult(200, intent)
                            finish()
                            overridePendingTransition(0, 0)
                        } else {
                            view_pwd_input.clearPwd()
                        }
                    }
                    if (outData == null) view_pwd_input.clearPwd()

                }

            }
        }
    }

    // Sends countId, the encrypted PIN and a freshly generated public key. The matching private
    // key is cached by generatePublicKey before the request leaves.
    private fun requestOpenNoPwd() {
        val data: PayNoPwdXbTaskData = if (CacheManager.isNewSBBusiness()) {
            PayNoPwdXbTaskData(
                countId,
                getAESPwd(view_pwd_input.getPwdString()), generatePublicKey()
            )
        } else {
            PayNoPwdKaTaskData(
                countId,
                getAESPwd(view_pwd_input.getPwdString()), generatePublicKey()
            )
        }
        NetworkClient.with(this).request(data, PayNoPwdXbTask::class.java) {
            when (val it = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    view_pwd_input.clearPwd()
                }
                is SealedResponseResultStatus.Success -> {
                    val outData = it.guardResponse.result
                    outData?.let {
                        // The returned authFreePwd, or an empty string when it is absent, becomes
                        // the cached authToken that later password-free payments read in
                        // requestVerifyPwd.
                        CacheManager.setAuthToken((it as OpenNoPwdModel).authFreePwd.orEmpty())
                        val intent = Intent()
                        intent.putExtra("openPwd", true)
                        setResult(200, intent)
                        finish()
                        overridePendingTransition(0, 0)
                    }
                    // A successful response with no result body is treated like an error and
                    // clears the input.
                    if (outData == null) view_pwd_input.clearPwd()
                }
            }
        }
    }

    // Creates a 2048-bit RSA key pair on every call. It caches the Base64 private key in
    // CacheManager.getPriKey(), replacing any earlier one, and returns the Base64 public key.
    @TargetApi(Build.VERSION_CODES.O)
    private fun generatePublicKey(): String {
        val generateRSAKeyPair = RSAUtils.generateRSAKeyPair(2048)
        val publicKeyEncoded = Base64Utils.encode(generateRSAKeyPair.public.encoded)
        val priKey = Base64Utils.encode(generateRSAKeyPair.private.encoded)
        CacheManager.setPriKey(priKey)
        // Removes the line breaks the encoder may insert, so the key is sent as one unbroken
        // string.
        return publicKeyEncoded.replace("\n", "")
    }

    // On a true status this clears the cached key and auth token and marks the open-password-free
    // popup as shown, then finishes with a "closeNoPwd" extra.
    private fun requestCloseNoPwd() {
        val data: PayNoPwdCloseXbTaskData = if (CacheManager.isNewSBBusiness()) {
            PayNoPwdCloseXbTaskData(
                getAESPwd(view_pwd_input.getPwdString())
            )
        } else {
            PayNoPwdCloseKaTaskData(
                getAESPwd(view_pwd_input.getPwdString())
            )
        }
        NetworkClient.with(this).request(data, PayNoPwdCloseXbTask::class.java) {
            when (val it = it.resultStatus) {
                is SealedResponseResultStatus.ResultError -> {
                    view_pwd_input.clearPwd()
                }
                is SealedResponseResultStatus.Success -> {
                    val outData = it.guardResponse.result
                    outData?.let {
                        if ((outData as NoPwdResultCommonModel).status == true) {
                            CacheManager.setPriKey("")
                            CacheManager.setAuthToken("")
                            CacheManager.setHasShowOpenNoPwdPop(true)
                            val intent = Intent()
                            intent.putExtra("closeNoPwd", true)
                            setResult(200, intent)
                            finish()
                            overridePendingTransition(0, 0)
                        } else {
                            view_pwd_input.clearPwd()
                        }
                    }
                    if (outData == null) {
                        view_pwd_input.clearPwd()
                    }
                }
            }
        }
    }

    // Picks one of three payment requests by merchant kind: customer, new-SB business, or the KA
    // path. All three finish through finishWithPayOrder on success and clear the PIN on failure.
    private fun requestVerifyPwd() {
        // The customer path sends only processId, prePayId and the encrypted PIN. Any non-null
        // result finishes immediately, with an empty tip.
        if (CacheManager.isCustomer()) {
            NetworkClient.with(this).request(
                WalletPayTaskC.WalletPayTaskCData(
                    processId, prePayId,
                    getAESPwd(view_pwd_input.getPwdString())
                ), WalletPayTaskC::class.java
            ) {
                when (val it = it.resultStatus) {
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(it.errMsg)
                        view_pwd_input.clearPwd()
                    }
                    is SealedResponseResultStatus.Success -> {
                        val outData = it.guardResponse.result
                        if (outData == null) {
                            showCenterToast(it.guardResponse.errmsg.orEmpty())
                            view_pwd_input.clearPwd()
                        } else finishWithPayOrder(outData.pay_order_id.orEmpty(), "")
                    }
                }
            }
        } else {
            if (CacheManager.isNewSBBusiness()) {

                // Only when payType equals the SuccessStatus value is a key pair generated and its
                // encoded public key sent as priKey; otherwise priKey is empty.
                val priKey =
                    if (payType == PayStatus.SuccessStatus().value) generatePublicKey() else ""
                // If key generation gave nothing, payType drops to the FailStatus value, so the
                // server is never told SuccessStatus without a key.
                if (payType == PayStatus.SuccessStatus().value && priKey.isEmpty()) payType =
                    PayStatus.FailStatus().value
                // An empty PIN is sent as an empty string instead of being encrypted. This keeps
                // the path open for payments that carry only a key and token.
                val pwd = if (view_pwd_input.getPwdString()
                        .isEmpty()
                ) "" else getAESPwd(view_pwd_input.getPwdString())

                val authTokenStr = CacheManager.getAuthToken()
                val timeStamp = System.currentTimeMillis()
                RSAUtils.getData(pwd, processId, prePayId, authTokenStr, timeStamp)
                // the sixth parameter keeps its default value
                val data = WalletPayXbTaskData(
                    processId,
                    prePayId,
                    payType.toString(),
                    priKey, pwd,
                    timestamp = timeStamp.toString(),

                    sign = ""
                )
                NetworkClient.with(this).request(data, WalletPayXbTask::class.java) {
                    when (val it = it.resultStatus) {

                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(it.errMsg)
                            view_pwd_input.clearPwd()
                        }
                        is SealedResponseResultStatus.Success -> {
                            val outData = it.guardResponse.result
                            if (outData == null) {
                                showCenterToast(it.guardResponse.errmsg.orEmpty())
                                view_pwd_input.clearPwd()
                            } else {
                                // Any is_success other than 1, including null, goes to
                                // handlePayResult. That routine keeps the screen open and adjusts
                                // payType for the next attempt.
                                if (outData.is_success == null || outData.is_success != 1) {
                                    handlePayResult(outData)
                                } else {
                                    // When payType is 2, the token returned by the server replaces
                                    // the cached authToken and account info is reloaded before the
                                    // screen closes.
                                    if (payType == 2) {
                                        CacheManager.setAuthToken(outData.authToken.orEmpty())
                                        requestAccountInfo()
                                    }
                                    finishWithPayOrder(outData.pay_order_id.orEmpty(), "")
                                }
                            }
                        }
                    }
                }
            } else {
                // The KA request carries payType, PIN, key and processId. It sets payTypeKA to
                // OrderPay when extraId is empty and to TipPay otherwise, and it forwards
                // extraTag.
                val priKey =
                    if (payType == PayStatus.SuccessStatus().value) generatePublicKey() else ""
                if (payType == PayStatus.SuccessStatus().value && priKey.isEmpty()) payType =
                    PayStatus.FailStatus().value
                val timeStamp = System.currentTimeMillis()
                val pwd = if (view_pwd_input.getPwdString()
                        .isEmpty()
                ) "" else getAESPwd(view_pwd_input.getPwdString())

                // the fifth parameter keeps its default value
                NetworkClient.with(this).request(
                    WalletOrderPayKaTaskData(
                        payType.toString(),
                        pwd,
                        priKey,
                        processId,
                        timestamp = timeStamp.toString(),
                        tip_id = extraId,
                        process_type = if (extraId.isEmpty()) WalletPayTypeKA.OrderPay.value else WalletPayTypeKA.TipPay.value,
                        shop_id = extraTag,
                        sign = ""
                    ), WalletOrderPayKATask::class.java
                ) {
                    when (val it = it.resultStatus) {
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(it.errMsg)
                            view_pwd_input.clearPwd()
                        }
                        is SealedResponseResultStatus.Success -> {
                            val outData = it.guardResponse.result
                            if (outData == null) {
                                showCenterToast(it.guardResponse.errmsg.orEmpty())
                                view_pwd_input.clearPwd()
                            } else {
                                // Same rule as the new-SB branch: only is_success == 1 counts as
                                // paid.
                                if (outData.is_success == null || outData.is_success != 1) {
                                    handlePayResult(outData)
                                } else {
                                    //如果不是打赏付款 提示信息
                                    if (extraId.isEmpty()) showCenterToast(it.guardResponse.errmsg.orEmpty())
                                    if (payType == 2) {
                                        CacheManager.setAuthToken(outData.authToken.orEmpty())
                                        requestAccountInfo()
                                    }
                                    // With needTip set, the result carrying outData.tip is
                                    // delivered after doAfterDelay's delay instead of at once.
                                    if (needTip) {
                                        doAfterDelay({
                                            finishWithPayOrder(
                                                outData.pay_order_id.orEmpty(),
                                                outData.tip.orEmpty()
                                            )
                                        })
                                    } else
                                        finishWithPayOrder(
                                            outData.pay_order_id.orEmpty(),
                                            outData.tip.orEmpty()
                                        )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Maps the server's failure info onto the next attempt. For example, failNo 200 sets payType
    // to the SuccessStatus value, so the next PIN entry generates a key pair; any other failNo, or
    // missing fail_info, sets the FailStatus value. The failure message replaces the tips text,
    // and the input is cleared.
    private fun handlePayResult(outData: PayUrlModel) {
        payType = if (outData.fail_info?.failNo == 200)
            PayStatus.SuccessStatus().value
        else
            PayStatus.FailStatus().value
        tipStr = outData.fail_info?.failMessage.orEmpty()
        tv_pwd_input_tips.text = tipStr
        view_pwd_input.clearPwd()
    }

    // Fire-and-forget: the activity finishes right after this call and does not wait for the
    // account request.
    private fun requestAccountInfo() {
        accountInfoRequest(this)
    }

    // Returns result 200 with "pay_order_id" and a "tipMoney" extra that is always present, as an
    // empty string when there is no tip.
    private fun finishWithPayOrder(pay_order_id: String, tryTipMoney: String = "") {
        val intent = Intent()
        intent.putExtra("pay_order_id", pay_order_id)
        if (tryTipMoney.isNotEmpty())
            intent.putExtra("tipMoney", tryTipMoney)
        else
            intent.putExtra("tipMoney", "")
        setResult(200, intent)
        // Clearing the shared tipStr keeps this payment's message from showing on the next launch
        // that does not set its own.
        tipStr = ""
        finish()
        overridePendingTransition(0, 0)
    }

    // Finishes without setResult, so the caller gets the platform's cancelled result and no
    // "unPayProcessId" extra.
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    // The four flows that a completed PIN can trigger, dispatched in initView.
    enum class PwdInputType {
        PAY, OPENNOPWD, CLOSENOPWD, UPDATECOUNT
    }

}
