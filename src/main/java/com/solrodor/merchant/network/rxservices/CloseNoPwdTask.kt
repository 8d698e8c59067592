/*
 * Closes password-free payment by posting a pwd field to crm/mobile/individual/closenopwdpay and
 * delivering the MotherModel<NoPwdResultCommonModel> reply to the listener on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.NoPwdResultCommonModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Description: 关闭免密支付
 */
class CloseNoPwdTask(pwd: String) : MerchantBaseTask<CloseNoPwdTask.RxService>() {

    init {
        // The raw pwd never reaches formParams; only the string that getAESPwd returns for it is
        // sent as the pwd field.
        formParams.put("pwd", getAESPwd(pwd))
    }

    /**
     * The request and its unsubscription run on io, and the listener fires on the main thread; the
     * caller keeps the returned Subscription to cancel the request.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).closeNoPwdPay(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<NoPwdResultCommonModel>>(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/closenopwdpay")
        fun closeNoPwdPay(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<NoPwdResultCommonModel>>
    }
}
