/*
 * Asks the wallet getcode endpoint for a code and parses the reply as a MotherModel<SMSCodeModel>
 * for the listener. There are no constructor parameters, so nothing is added to formParams here
 * and the request sends the base task's maps unchanged.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.SMSCodeModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class WalletPwdSMSCodeTask: MerchantBaseTask<WalletPwdSMSCodeTask.RxService>() {
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // subscribeOn(io) moves the network call off the caller's thread, and
        // observeOn(mainThread) brings the callbacks back to the main thread.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<SMSCodeModel>>(listener))
    }
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        /**
         * This path is the only difference from the individual variant.
         */
        @POST("crm/mobile/wallet/getcode")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<SMSCodeModel>>
    }
}
