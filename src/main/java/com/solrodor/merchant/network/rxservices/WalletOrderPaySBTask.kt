/*
 * Pays an order from the merchant wallet. The init block writes every constructor argument into
 * the inherited formParams under the keys the endpoint reads. doRequestData posts them
 * form-encoded to the base URL and returns the Subscription of a ResponseSubscriber, which delivers
 * the MotherModel<PayUrlModel> to the listener. Because all values are copied in at construction,
 * the request carries exactly what the constructor received. doRequestObservable returns null.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** 商家钱包支付接口
 * @param platform 支付平台
 * @param timeStamp 时间戳
 */
class WalletOrderPaySBTask(payType: Int, process_id: String, prePayID: String, wallet_pwd: String, payPubKey: String,
                           var platform: String = "app", timeStamp: Long, sign: String)
    : MerchantBaseTask<WalletOrderPaySBTask.RxService>(){

    interface RxService{
        @FormUrlEncoded
        @POST("/crm/mobile/individual/newwalletpayorder")
        fun getPayResult(@QueryMap urlParams:Map<String,String>, @FieldMap formParams: Map<String, String>):Observable<MotherModel<PayUrlModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service.getPayResult(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayUrlModel>>(listener))
    }

    override fun doRequestObservable(): Observable<out Any>? {
        return null
    }

    /**
     * Runs after the primary-constructor property is set, so platform already holds the caller's
     * value or its default "app" here.
     */
    init {
        formParams["process_id"] = process_id
        formParams["prepay_bill_id"] = prePayID
        formParams["pay_type"] = payType.toString()
        formParams["paypubkey"] = payPubKey
        // An empty password is sent as an empty string; otherwise the form carries getAESPwd's
        // result, never the raw argument.
        formParams["wallet_pwd"] = if (wallet_pwd.isNotEmpty()) getAESPwd(wallet_pwd) else ""
        // The map keeps the String platform refers to now; assigning platform later does not
        // change what is sent.
        formParams["platform"] = platform
        formParams["timestamp"] = timeStamp.toString()
        formParams["sign"] = sign
    }
}
