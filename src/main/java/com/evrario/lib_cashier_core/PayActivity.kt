/*
 * Runs one payment for the bill held in SFCashierCore: toPayActivity stores the channel in
 * payType, and onCreate dispatches on it to a request method. That method fetches pay params from
 * SFCashierCore and hands them to the matching SDK: Alipay, WeChat, UnionPay, the cmbapi client or
 * ShunShoufuActivity. Results come back by different routes: Alipay through a worker thread and
 * mHandler, WeChat through onResp, UnionPay and AndroidPay through onActivityResult, and the
 * cmbapi client through cmbListener. Success-like outcomes are checked with
 * SFCashierCore.queryPayResult before a CashierResult goes to SFCashierCore.delegate and the
 * activity finishes. The static payType and SFCashierCore's billID, preBillID and tag are shared
 * state read throughout.
 */
package com.evrario.lib_cashier_core

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.alipay.sdk.app.PayTask
import com.solrodor.commonui.ResourceUtils
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.dialog.LoadingDialogHelper
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.core.showCenterToast
import com.evrario.lib_cashier_core.model.AliPayResultModel
import com.evrario.lib_cashier_core.model.CashierPayParamsModel
import com.evrario.lib_cashier_core.activity.ShunShoufuActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.unionpay.UPPayAssistEx

/**
 * Implements IWXAPIEventHandler so registerWX and onNewIntent can pass this activity to
 * wx_api.handleIntent, which reports back through onResp and onReq.
 */
class PayActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * Lazy, so the dialog is built on the first show only; dismissLoadingDialog checks
     * isInitialized and never builds one just to dismiss it.
     */
    private val mLoadingDialog :Lazy<Dialog> = lazy { LoadingDialogHelper.create(this) }

    /**
     * Goes through ResourceUtils.runOnUiThread because a Dialog must be shown on the main thread,
     * and this is called from request callbacks.
     */
    private fun showLoadingDialog() {
        ResourceUtils.runOnUiThread(Runnable {
            mLoadingDialog.value.show()
        })
    }

    private fun dismissLoadingDialog() {
        if (mLoadingDialog.isInitialized()) {
            ResourceUtils.runOnUiThread(Runnable {
                mLoadingDialog.value.dismiss()
            })
        }
    }


    @SuppressLint("HandlerLeak")
    private val mHandler = object: Handler() {
        override fun handleMessage(msg: android.os.Message) {
            when(msg.what) {
                // What 1 is the only code handled, and doAliSDKPay is the only sender.
                1-> {
                    // msg.obj is the Map returned by PayTask.payV2, wrapped so its fields can be
                    // read by name.
                    val payResult = AliPayResultModel(msg.obj as Map<String, String>)
                    Log.e("Cashier", "{resultInfo:${payResult.result}, resultStatus:${payResult.resultStatus}, result:${payResult.result}, memo:${payResult.memo}}")
                    // Only "9000" leads to a server query; "6001" reports a cancel; any other
                    // value reports a failure without querying.
                    when(payResult.resultStatus) {
                        "9000" -> {
                            // The server status decides the outcome: SUCCESS delegates success and
                            // also calls notifyPaySuccess, and FAIL delegates failure. Null, empty
                            // or any other status only shows a "paying" toast and leaves the
                            // activity open with no result delivered.
                            SFCashierCore.queryPayResult(this@PayActivity, SFCashierCore.billID, SFCashierCore.preBillID) {
                                when {
                                    !it.status.isNullOrEmpty() && (it.status == "SUCCESS") -> {
                                        SFCashierCore.delegate(CashierResult.ResultSuccess(SFCashierCore.billID, SFCashierCore.tag))
                                        SFCashierCore.notifyPaySuccess(SFCashierCore.mContext!!, SFCashierCore.billID)
                                        this@PayActivity.finish()
                                    }
                                    !it.status.isNullOrEmpty() && (it.status == "FAIL") -> {
                                        SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                                        this@PayActivity.finish()
                                    }
                                    else -> {
                                        showCenterToast("支付中...")
                                    }
                                }
                            }
                        }
                        "6001" -> {
                            SFCashierCore.delegate(CashierResult.ResultCancel(SFCashierCore.billID, SFCashierCore.tag))
                            this@PayActivity.finish()
                        }
                        else -> {
                            SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                            this@PayActivity.finish()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Static, so it must be set before the activity is created; toPayActivity does that. If it
         * is null, requestPay matches no branch and nothing is requested.
         */
        var payType: CashierPayType? = null


        /**
         * Compared case-insensitively with the "pay_result" extra in onActivityResult.
         */
        const val RESULT_SUCCESS = "success"
        const val RESULT_FAIL = "fail"
        const val RESULT_CANCEL = "cancel"
        /**
         * Assigns payType before startActivity so that onCreate's requestPay sees the chosen
         * channel.
         */
        fun toPayActivity(context: Context, type: CashierPayType) {
            payType = type
            val intent = Intent(context, PayActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Only responses whose type is 5 are handed to SFCashierCore.handleWxPayResult and close the
     * activity; any other type is ignored.
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == 5) {
            SFCashierCore.handleWxPayResult(resp)
            finish()
        }
    }

    /**
     * 首次收到未成功的招行回调时忽略，之后的才按失败处理
     */
    var isFirstCMBPay = true

    /**
     * handlerCMBPayResult reduces the response to a Boolean. True runs the same server query as
     * Alipay, but without notifyPaySuccess. False is swallowed the first time and reported as
     * failure afterwards.
     */
    private val cmbListener = object : cmbapi.e {
        override fun onResp(response: cmbapi.h) {
            SFCashierCore.handlerCMBPayResult(response) {
                if (it) {
                    SFCashierCore.queryPayResult(this@PayActivity, SFCashierCore.billID, SFCashierCore.preBillID) {
                        // 查询回调
                        when {
                            !it.status.isNullOrEmpty() && (it.status == "SUCCESS") -> {
                                Log.e("Cashier Pay", "cmb suc")
                                SFCashierCore.delegate(CashierResult.ResultSuccess(SFCashierCore.billID, SFCashierCore.tag))
                                this@PayActivity.finish()
                            }
                            !it.status.isNullOrEmpty() && (it.status == "FAIL") -> {
                                Log.e("Cashier Pay", "cmb fail")
                                SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                                this@PayActivity.finish()
                            }
                            else -> {
                                showCenterToast("支付中...")
                            }
                        }
                    }
                } else {
                    // Example: two false callbacks in a row. The first only clears isFirstCMBPay
                    // and reports nothing; the second delegates ResultFail and finishes.
                    if (!isFirstCMBPay) {
                        SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                        this@PayActivity.finish()
                    } else {
                        isFirstCMBPay = false
                    }
                }
            }
        }
    }

    /**
     * Set in registerCMB during onCreate, before requestPay, so doCMBPay, onNewIntent and
     * onActivityResult find it in place.
     */
    var cmbAPI: cmbapi.a? = null

    /**
     * The launching intent is given to the cmbapi client and WeChat handlers before requestPay
     * runs. Because requestPay runs on every onCreate, a recreated instance starts a new params
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        registerCMB()
        registerWX()

        requestPay()
    }

    private fun registerWX() {
        // A no-op when wx_api is null.
        SFCashierCore.wx_api?.handleIntent(intent, this)
    }

    private fun registerCMB() {
        // cmbAPI is obtained from cmbapi.b with this activity and SFCashierCore.CMB_APP_ID, then
        // given the launching intent together with cmbListener.
        cmbAPI = cmbapi.b.a(this, SFCashierCore.CMB_APP_ID)
        cmbAPI?.a(intent, cmbListener)
    }

    private fun requestPay() {
        // WxPay checks that WeChat is installed first; without it the activity shows a toast and
        // closes without delivering any CashierResult. UpPay and AndroidPay both end in doUpPay.
        when(payType) {
            CashierPayType.AliPay-> {
                requestAliPay()
            }
            CashierPayType.WxPay-> {
                if (SFCashierCore.wx_api?.isWXAppInstalled == true) {
                    requestWxPay()
                } else {
                    showCenterToast("请先安装微信")
                    finish()
                }
            }
            CashierPayType.UpPay-> {
                requestUpPay()
            }
            CashierPayType.AndroidPay-> {
                requestAndroidPay()
            }
            CashierPayType.CMB-> {
                requestCMBPay()
            }
            CashierPayType.SfPay-> {
                requestShunshoufuPayUrl()
            }
            else -> {}
        }
    }

    /**
     * setIntent makes getIntent return the newest intent. The intent goes only to the handler that
     * matches payType; other channels ignore it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        Log.e("Cashier Pay", "onNewIntent")
        if (payType == CashierPayType.WxPay) {
            SFCashierCore.wx_api?.handleIntent(intent, this)
        } else if (payType == CashierPayType.CMB) {
            cmbAPI?.a(intent, cmbListener)
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Every request method follows this pattern: show loading, fetch params for preBillID and the
     * channel, and dismiss on either outcome. If isSuccess is false or null, the activity finishes
     * without calling delegate.
     */
    private fun requestWxPay() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.WxPay) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                doWxPay(it)
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * Copies the server's signed fields into a PayReq unchanged and finishes right after sendReq.
     * onResp then runs only in an instance that receives the WeChat intent through registerWX or
     * onNewIntent.
     */
    private fun doWxPay(model: CashierPayParamsModel) {
        val payRequest = PayReq()
        payRequest.appId = model.appId
        payRequest.partnerId = model.partnerId
        payRequest.prepayId= model.prepayId
        payRequest.packageValue= model.packageValue
        payRequest.nonceStr= model.nonceStr
        payRequest.timeStamp= model.timeStamp
        payRequest.sign= model.sign
        SFCashierCore.wx_api?.sendReq(payRequest)
        finish()
    }

    /**
     * The activity finishes right after ShunShoufuActivity starts. The callback forwards only a
     * ResultSuccess, re-tagged with SFCashierCore.billID and tag, and passes its billID to
     * notifyPaySuccess; other results are not delegated here.
     */
    private fun requestShunshoufuPayUrl() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.SfPay) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                ShunShoufuActivity.start(this, it.h5_url!!, it, "shunshoufuPay") {
                    if (it is CashierResult.ResultSuccess) {
                        SFCashierCore.delegate(CashierResult.ResultSuccess(SFCashierCore.billID, SFCashierCore.tag))
                        SFCashierCore.notifyPaySuccess(this@PayActivity, it.billID)
                    }
                }
                finish()
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * Reuses the UnionPay flow but passes androidPayType?.type, so doUpPay uses startSEPay when
     * that type is non-empty. A null tn becomes "".
     */
    private fun requestAndroidPay() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.AndroidPay) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                doUpPay(it.tn ?: "", SFCashierCore.androidPayType?.type)
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    private fun requestCMBPay() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.CMB) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                doCMBPay(it)
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * The request is filled from request_params, mH5Url and mCMBJumpUrl plus the fixed "pay" and
     * true. The activity stays open so that cmbListener can receive the outcome.
     */
    private fun doCMBPay(model: CashierPayParamsModel) {
        val request = cmbapi.g()
        request.a = model.request_params
        request.c = model.mH5Url
        request.b = model.mCMBJumpUrl
        request.d = "pay"
        request.e = true
        cmbAPI?.a(request)
    }

    private fun requestUpPay() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.UpPay) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                doUpPay(it.tn ?: "")
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * A null or empty type uses startPay; any other value uses startSEPay with that type. Both use
     * SFCashierCore.upPayMode, and the outcome arrives in onActivityResult as the "pay_result"
     * extra.
     */
    private fun doUpPay(orderInfo: String, type: String? = null) {
        if (type.isNullOrEmpty()) {
            UPPayAssistEx.startPay(this, null, null, orderInfo, SFCashierCore.upPayMode)
        } else {
            UPPayAssistEx.startSEPay(this, null, null, orderInfo, SFCashierCore.upPayMode, type)
        }
    }

    private fun requestAliPay() {
        showLoadingDialog()
        SFCashierCore.requestPayParams(this, SFCashierCore.preBillID, CashierPayType.AliPay) {
            if (it.isSuccess == true) {
                dismissLoadingDialog()
                doAliSDKPay(it.orderStr!!)
            } else {
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * payV2 waits for the user, so it runs on a new thread. Its Map result is posted to mHandler
     * as what 1 so that handling and UI work happen on the main thread.
     */
    private fun doAliSDKPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(SFCashierCore.mContext)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * For the CMB channel the data is passed to cmbListener even when it is null. Otherwise a null
     * data is ignored, and the "pay_result" extra is compared case-insensitively. For example,
     * "SUCCESS" matches RESULT_SUCCESS and triggers the server query. A value matching none of the
     * three constants does nothing and leaves the activity open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("pay activity result", "${data}-${requestCode}-${resultCode}")
        if (payType == CashierPayType.CMB) {
            cmbAPI?.a(data, cmbListener)
        } else if (data != null) {
            val payResult = data.extras!!.getString("pay_result")!!
            when {
                payResult.equals(RESULT_SUCCESS, true) -> {
                    SFCashierCore.queryPayResult(this, SFCashierCore.billID, SFCashierCore.preBillID) {
                        when {
                            !it.status.isNullOrEmpty() && (it.status == "SUCCESS") -> {
                                SFCashierCore.delegate(CashierResult.ResultSuccess(SFCashierCore.billID, SFCashierCore.tag))
                                this@PayActivity.finish()
                            }
                            !it.status.isNullOrEmpty() && (it.status == "FAIL") -> {
                                SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                                this@PayActivity.finish()
                            }
                            else -> {
                                showCenterToast("支付中...")
                            }
                        }
                    }
                }
                payResult.equals(RESULT_FAIL, true) -> {
                    SFCashierCore.delegate(CashierResult.ResultFail(SFCashierCore.billID, SFCashierCore.tag))
                    finish()
                }
                payResult.equals(RESULT_CANCEL, true) -> {
                    SFCashierCore.delegate(CashierResult.ResultCancel(SFCashierCore.billID, SFCashierCore.tag))
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isFirstCMBPay = true
        cmbapi.b.a()
    }
}
