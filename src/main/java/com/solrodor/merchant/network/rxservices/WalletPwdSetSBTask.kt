/*
 * Sets a wallet password by POSTing user_pwd, passed through getAESPwd, as a form field to the
 * individual setwalletpwd endpoint. The value is stored at construction, and doRequestData sends
 * it and reports a MotherModel<Boolean> to the listener through ResponseSubscriber.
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

class WalletPwdSetSBTask(user_pwd:String): MerchantBaseTask<WalletPwdSetSBTask.RxService>() {
    init {
        // The value is stored under the key user_pwd, not new_pwd as in the reset and forget
        // tasks.
        formParams.put("user_pwd", getAESPwd(user_pwd))
    }
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // The request runs on io and callbacks run on the Android main thread; the returned
        // Subscription lets the caller stop it.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @POST("crm/mobile/individual/setwalletpwd")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<Boolean>>
    }
}
