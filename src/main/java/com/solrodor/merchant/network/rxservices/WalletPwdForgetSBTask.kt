/*
 * Sends a code and a new wallet password as a form POST to the individual forgetwalletpwd
 * endpoint, passing the password through getAESPwd first. The constructor loads formParams, and
 * doRequestData then builds the RxService client and subscribes a ResponseSubscriber that receives
 * a MotherModel<Boolean>.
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

class WalletPwdForgetSBTask(code:String, new_pwd:String): MerchantBaseTask<WalletPwdForgetSBTask.RxService>() {
    /**
     * The base class is constructed before this block runs, so formParams already exists, and the
     * map is complete before doRequestData can be called.
     */
    init {
        formParams.put("code", code)
        formParams.put("new_pwd", getAESPwd(new_pwd))
    }
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // Network work runs on the io scheduler and results reach the listener on the Android main
        // thread; unsubscribing also happens on io.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @POST("crm/mobile/individual/forgetwalletpwd")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<Boolean>>
    }
}
