/*
 * Sends a card id, recharge amount and token to crm/mobile/wallet/getwalletprepaybillid and
 * delivers the parsed MotherModel<WalletChargeCashierModel> to a listener. The constructor writes
 * the three values into formParams once, and doRequestData posts them with urlParams when started.
 * No cheatInfo() entries are added here, so only these fields and whatever the base task supplies
 * are sent.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import com.solrodor.merchant.model.WalletChargeCashierModel
import com.solrodor.merchant.network.MotherModel

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class WalletChargeCashierTask constructor(card_id: String,
                                          recharge_money: String,
                                          token: String) : MerchantBaseTask<WalletChargeCashierTask.RxService>() {
    interface RxService {
        /**
         * Form encoding is needed for FieldMap, placing the three values in the request body and
         * urlParams in the query string.
         */
        @FormUrlEncoded
        @POST("crm/mobile/wallet/getwalletprepaybillid")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<WalletChargeCashierModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // Runs the call and its unsubscription on io and hands results to ResponseSubscriber on
        // the main thread; cancel through the returned Subscription.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * Null: this task exposes no observable of its own, only doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        // Values are passed through unchanged, so an empty card_id or token is sent as an empty
        // field.
        formParams.put("card_id", card_id)
        formParams.put("recharge_money", recharge_money)
        formParams.put("token", token)
    }
}
