/*
 * Requests recharge info from crm/mobile/wallet/rechargeinfo and delivers the parsed
 * MotherModel<WalletChargeInfoModel> to a listener. There is no constructor argument or init
 * block, so the request carries only the formParams and urlParams kept by the base task.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import com.solrodor.merchant.model.WalletChargeInfoModel
import com.solrodor.merchant.network.MotherModel

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class WalletChargeInfoTask: MerchantBaseTask<WalletChargeInfoTask.RxService>() {
    interface RxService {
        /**
         * The form encoding lets FieldMap send formParams as body fields, with urlParams appended
         * to the URL.
         */
        @FormUrlEncoded
        @POST("crm/mobile/wallet/rechargeinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<WalletChargeInfoModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing starts the call on io, unsubscription also happens on io, and the listener
        // is reached on the main thread via ResponseSubscriber.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * Null signals that only doRequestData runs this request.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }
}
