/*
 * Sets the wallet password through the wallet setwalletpwd endpoint, sending user_pwd after
 * getAESPwd as a form field. Construction fills formParams, and doRequestData builds the RxService
 * client, runs the POST off the main thread and delivers a MotherModel<Boolean> to the listener on
 * the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class WalletPwdSetTask(user_pwd:String): MerchantBaseTask<WalletPwdSetTask.RxService>() {
    init {
        // The base class is constructed first, so formParams exists when this runs.
        formParams.put("user_pwd", getAESPwd(user_pwd))
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // Form fields go in the request body and urlParams go in the query string.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }
    /**
     * This returns null, so only doRequestData starts this request.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @POST("crm/mobile/wallet/setwalletpwd")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<Boolean>>
    }
}
