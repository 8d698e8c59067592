/*
 * Runs a cashier payment flow from one shared singleton. init stores the host Activity, scheme and
 * result callback, asks UnionPay for the handset pay type and registers the WeChat API. The
 * request methods fetch order data through RequestManager tasks and cache preBillID, billID and
 * the WeChat or CMB app ID in shared fields. requestPay then opens PayActivity. Channel results
 * come back through handleWxPayResult or cmbListener, which query the server with the cached IDs
 * and turn its status into a CashierResult. notifyPaySuccess reports success and then wipes the
 * cached order state.
 */
package com.evrario.lib_cashier_core.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log

import cmbapi.e
import cmbapi.h

import com.solrodor.network.RequestManager
import com.evrario.lib_cashier_core.PayActivity
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.model.CashierPayParamsModel
import com.evrario.lib_cashier_core.model.CashierPaySignResultModel
import com.evrario.lib_cashier_core.model.CashierQueryResultModel
import com.evrario.lib_cashier_core.network.CashierMotherModel
import com.evrario.lib_cashier_core.network.CashierNetworkAPIs
import com.evrario.lib_cashier_core.network.CashierOnSubscriberListener
import com.evrario.lib_cashier_core.network.tasks.CashierInfoTask
import com.evrario.lib_cashier_core.network.tasks.CashierNotifyStatusTask
import com.evrario.lib_cashier_core.network.tasks.CashierPayParamsTask
import com.evrario.lib_cashier_core.network.tasks.CashierQueryTask
import com.evrario.lib_cashier_core.network.tasks.CashierVerifySignDataTask
import com.evrario.ndkutil.EncryptUtils
import com.solrodor.commonui.dialog.LoadingDialogHelper
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import com.unionpay.UPQuerySEPayInfoCallback

/**
 * The lint warning is silenced because this object keeps an Activity in mContext for the whole
 * process.
 */
@SuppressLint("StaticFieldLeak")
object SFCashierCore {
    /**
     * Written only by requestPayParams, for a WxPay response that carries a non-empty appId.
     * registerWXPay reads whatever value it holds when init runs.
     */
    var WX_PAY_APP_ID = ""
        private set
    var CMB_APP_ID = ""
        private set
    var upPayMode = "00"
    var wx_api: IWXAPI? = null
    /**
     * Read with !! in requestPay, handleWxPayResult and cmbListener, so init must run before any
     * of them.
     */
    var mContext: Activity? = null
    /**
     * Set when requestCashierInfoModel or requestPayParams succeeds, and read by the result
     * queries and verifySignData. clearCache resets it to "".
     */
    var preBillID = ""
        private set
    /**
     * Set from bill_id on a successful requestPayParams, or "" when bill_id is null.
     */
    var billID = ""
        private set
    var scheme = ""
        private set
    var tag: Any? = null
    /**
     * Built on first access from the mContext of that moment, so a later init with another
     * Activity does not rebuild it.
     */
    private val mLoadingDialog: Dialog by lazy { LoadingDialogHelper.create(mContext) }
    /**
     * A no-op until init, and reset to a no-op by clearCache, so results that arrive after
     * notifyPaySuccess are dropped.
     */
    var delegate: (CashierResult) -> Unit = {}
    private var androidPayCallBack: ((androidPayType: AndroidPayType?) -> Unit)? = null
    const val ALI_SDK_PAY_FLAG = 0x1
    const val CMB_PAY_METHOD = "pay"
    private const val STR_SUCCESS = "SUCCESS"
    var androidPayType: AndroidPayType? = null
    /**
     * The first non-zero CMB response only flips this to false, with no toast or delegate call.
     * Later non-zero responses show a toast and report ResultFail.
     */
    var isFirstCMBPay = true
    internal var cmbListener: e = object : e {
        override fun onResp(resp: h?) {
            // The boolean from handlerCMBPayResult decides only whether to ask the server. The
            // server status gives the final result.
            handlerCMBPayResult(resp!!, delegate = {
                if (it) {
                    queryPayResult(mContext!!, SFCashierCore.billID, SFCashierCore.preBillID, {
                        // "SUCCESS" maps to ResultSuccess and "FAIL" maps to ResultFail. A null,
                        // empty or any other status only shows a toast, and delegate is not
                        // called.
                        val hasResult = !it.status.isNullOrEmpty()
                        if (hasResult && it.status == STR_SUCCESS)
                            delegate(CashierResult.ResultSuccess(SFCashierCore.billID, tag))
                        else if (hasResult && it.status == "FAIL")
                            delegate(CashierResult.ResultFail(SFCashierCore.billID, tag))
                        else showCenterToast(
                            "支付中...")
                    })
                } else if (!isFirstCMBPay) {
                    showCenterToast(
                        "支付失败")
                    delegate(CashierResult.ResultFail(SFCashierCore.billID, tag))
                } else
                    isFirstCMBPay = false
            })
        }
    }

    /**
     * @param context 运行环境
     * @param scheme uri Scheme
     * @param delegate 收单结果回调函数
     * @param androidPayCallBack pay callback
     */
    fun init(context: Activity
             , scheme: String? = ""
             , delegate: (CashierResult) -> Unit
             , androidPayCallBack: ((androidPayType: AndroidPayType?) -> Unit)? = null): SFCashierCore {
        // mContext must be set before getAndroidType, because getSEPayInfo receives it.
        this.mContext = context
        this.scheme = scheme ?: ""
        this.delegate = delegate
        this.androidPayCallBack = androidPayCallBack
        getAndroidType()
        registerWXPay(context.applicationContext)
        return this
    }

    private fun registerWXPay(context: Context) {
        wx_api = WXAPIFactory.createWXAPI(context, WX_PAY_APP_ID, false)
        wx_api?.registerApp(WX_PAY_APP_ID)
    }

    private fun getAndroidType() {
        UPPayAssistEx.getSEPayInfo(mContext, object : UPQuerySEPayInfoCallback {
            override fun onResult(payName: String?, payType: String?, cardNumber: Int, extarInfo: Bundle?) {
                Log.e("getThirdPayType suc", "$payName-$payType-$cardNumber-${System.currentTimeMillis()}")
                // Any payType that matches neither MiPay nor OppoPay, including null, becomes
                // HuaweiPay.
                androidPayType = when {
                    payType == AndroidPayType.MiPay.type -> AndroidPayType.MiPay
                    payType == AndroidPayType.OppoPay.type -> AndroidPayType.OppoPay
                    else -> AndroidPayType.HuaweiPay
                }
                androidPayCallBack?.invoke(androidPayType)
            }

            override fun onError(payName: String?, payType: String?, errorCode: String?, errorDesc: String?) {
                // Cleared on error so the callback and later readers see no handset pay type.
                androidPayType = null
                Log.e("getThirdPayType error", "$payName-$payType-$errorCode--$errorDesc-${System.currentTimeMillis()}")
                androidPayCallBack?.invoke(androidPayType)
            }
        })
    }

    /**
     * 开启预收单
     * @param context 运行环境
     * @param preBillID 预收单ID
     * @param delegate 预收单结果回调函数
     */
    fun requestCashierInfoModel(context: Context
                                , preBillID: String
                                , delegate: (CashierInfoModel) -> Unit) {
        // On success the model is marked isSuccess and preBillID is cached. On either failure path
        // delegate gets a fresh model that this code leaves unmarked.
        val task = CashierInfoTask(preBillID)
        val subscribe = object : CashierOnSubscriberListener<CashierInfoModel>(context) {
            override fun onResultSuccess(resultBean: CashierInfoModel) {
                resultBean.isSuccess = true
                SFCashierCore.preBillID = preBillID
                delegate(resultBean)
            }

            override fun onResultFailure(resultBean: CashierMotherModel<CashierInfoModel>) {
                super.onResultFailure(resultBean)
                delegate(CashierInfoModel())
            }

            override fun onExceptionFailure(t: Throwable) {
                super.onExceptionFailure(t)
                delegate(CashierInfoModel())
            }

            // The empty override stops the base listener from doing its own finish handling.
            override fun onFinish() {}
        }
        RequestManager.getInstance()
                .request(task)
                .subscribe(subscribe)
    }

    /**
     * 获取支付参数
     * @param context 运行环境
     * @param preBillID 预收单ID
     * @param payType 支付类型
     * @param delegate 参数结果回调函数
     */
    fun requestPayParams(context: Activity
                         , preBillID: String
                         , payType: CashierPayType
                         , delegate: (CashierPayParamsModel) -> Unit) {
        val task = CashierPayParamsTask(preBillID, payType.payType)
        val subscribe = object : CashierOnSubscriberListener<CashierPayParamsModel>(context) {
            override fun onResultSuccess(resultBean: CashierPayParamsModel) {
                resultBean.isSuccess = true
                SFCashierCore.preBillID = preBillID
                // This billID is what the later WeChat and CMB result queries send.
                SFCashierCore.billID = resultBean.bill_id ?: ""
                // An app ID is stored only when it is non-empty and only for WxPay or CMB. Other
                // pay types leave both fields unchanged.
                if (!resultBean.appId.isNullOrEmpty()) {
                    when {
                        payType == CashierPayType.WxPay -> SFCashierCore.WX_PAY_APP_ID = resultBean.appId
                        payType == CashierPayType.CMB -> SFCashierCore.CMB_APP_ID = resultBean.appId
                    }
                }
                delegate(resultBean)
            }

            override fun onResultFailure(resultBean: CashierMotherModel<CashierPayParamsModel>) {
                super.onResultFailure(resultBean)
                delegate(CashierPayParamsModel())
            }

            override fun onExceptionFailure(t: Throwable) {
                super.onExceptionFailure(t)
                delegate(CashierPayParamsModel())
            }

            override fun onFinish() {}
        }
        RequestManager.getInstance()
                .request(task)
                .subscribe(subscribe)
    }

    /**
     * 查询支付结果
     * @param context 运行环境
     * @param billdID 收单ID
     * @param prepayBillId 预收单ID
     * @param delegate 收单结果回调函数
     */
    fun queryPayResult(context: Activity
                       , billdID: String
                       , prepayBillId: String
                       , delegate: (CashierQueryResultModel) -> Unit) {
        // On an exception or a result failure, delegate receives a blank model.
        val task = CashierQueryTask(billdID, prepayBillId)
        // Unlike the other requests, a successful query is passed on without setting isSuccess.
        val subscribe = object : CashierOnSubscriberListener<CashierQueryResultModel>(context) {
            override fun onResultSuccess(resultBean: CashierQueryResultModel) {
                delegate(resultBean)
            }

            override fun onResultFailure(resultBean: CashierMotherModel<CashierQueryResultModel>) {
                super.onResultFailure(resultBean)
                delegate(CashierQueryResultModel())
            }

            override fun onExceptionFailure(t: Throwable) {
                super.onExceptionFailure(t)
                delegate(CashierQueryResultModel())
            }

            override fun onFinish() {}
        }
        RequestManager.getInstance()
                .request(task)
                .subscribe(subscribe)
    }

    /**
     * 通知网关支付成功，支付成功后调用，调用后清除缓存的收单信息
     */
    fun notifyPaySuccess(context: Context, billID: String) {
        // The signature is computed natively from this billID and the same "SUCCESS" status that
        // is sent.
        val task = CashierNotifyStatusTask(billID, STR_SUCCESS, getSign(billID, STR_SUCCESS))
        val subscribe = object : CashierOnSubscriberListener<Any?>(context) {
            override fun onResultSuccess(resultBean: Any?) {}
            override fun onFinish() {}
        }
        RequestManager.getInstance().request(task).subscribe(subscribe)
        // Runs right after subscribing, without waiting for the response. It clears delegate, so
        // nothing reports on this notification.
        clearCache()
    }

    /**
     * 验证第三方签名
     */
    fun verifySignData(context: Activity, payType: String, data: String, sign: String, delegate: (CashierPaySignResultModel) -> Unit) {
        // Uses the cached preBillID rather than a parameter, so it belongs after
        // requestCashierInfoModel or requestPayParams and before clearCache.
        val task = CashierVerifySignDataTask(preBillID, payType, data, sign)
        val subscribe = object : CashierOnSubscriberListener<CashierPaySignResultModel>(context) {
            // Only the success case is overridden here, so on failure delegate is not called.
            override fun onResultSuccess(resultBean: CashierPaySignResultModel) {
                delegate(resultBean)
            }

            override fun onFinish() {}
        }
        RequestManager.getInstance().request(task).subscribe(subscribe)
    }

    /**
     * The app IDs, mContext, androidPayType, wx_api and isFirstCMBPay are left as they are.
     */
    private fun clearCache() {
        preBillID = ""
        billID = ""
        tag = null
        delegate = {}
    }

    /**
     * 清除微信 API 实例
     */
    fun resetApi() {
        wx_api = null
    }

    /**
     * 处理微信支付结果，errCode 非0 时回调取消，否则查询业务支付结果后回调
     */
    fun handleWxPayResult(resp: BaseResp) {
        if (resp.errCode != 0)
            delegate(CashierResult.ResultCancel(SFCashierCore.billID, tag))
        else
            queryPayResult(mContext!!, SFCashierCore.billID, SFCashierCore.preBillID, {
                // Same mapping as in cmbListener. Only "SUCCESS" or "FAIL" reaches delegate;
                // anything else just shows a toast.
                val hasResult = !it.status.isNullOrEmpty()
                if (hasResult && it.status == STR_SUCCESS)
                    delegate(CashierResult.ResultSuccess(SFCashierCore.billID, tag))
                else if (hasResult && it.status == "FAIL")
                    delegate(CashierResult.ResultFail(SFCashierCore.billID, tag))
                else showCenterToast(
                    "支付中...")
            })
    }

    /**
     * 打开支付页面
     * @param payType 支付类型
     */
    fun requestPay(payType: CashierPayType) {
        // The chosen pay type is handed to PayActivity, which runs the channel-specific flow.
        PayActivity.toPayActivity(mContext!!, payType)
    }

    /**
     * CMB, 这里只做了基本的errorCode判断，支付成功与否以业务返回为准
     */
    fun handlerCMBPayResult(resp: h, delegate: (isSuccess: Boolean) -> Unit) {
        // Only a zero here counts as success. Any other value logs and passes false.
        if (resp.a != 0) {
            Log.e("Cashier CMB", "CMB pay 调用fail")
            delegate(false)
        } else {
            delegate(true)
        }
    }

    /**
     * 签名
     */
    private fun getSign(billID: String, status: String): String {
        // The result goes with the status notification as its signature.
        return EncryptUtils.nativeCashierSign(billID, status)
    }

    /**
     * 设置线下域名
     * @param hostUrl baseHttpUrl
     */
    fun setOfflineHost(hostUrl: String) {
        // Both host setters write the same field, so the last call wins for every request built
        // after it.
        CashierNetworkAPIs.BASE_HTTP_URL = hostUrl
    }

    /**
     * 设置线上域名
     * @param hostUrl baseHttpUrl
     */
    fun setOnlineHost(hostUrl: String) {
        // Same field as setOfflineHost. Requests already built keep the host they were built with.
        CashierNetworkAPIs.BASE_HTTP_URL = hostUrl
    }
}
