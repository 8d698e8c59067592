/*
 * Posts a card id, recharge amount and token to crm/mobile/individual/getwalletprepaybillid and
 * passes the parsed MotherModel<WalletChargeCashierModel> to a listener. All three values are put
 * into formParams in the constructor and sent unchanged as strings when doRequestData runs,
 * alongside urlParams. Unlike the coupon tasks, no cheatInfo() entries are merged.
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


class WalletChargeCashierSBTask constructor(card_id: String,
                                            recharge_money: String,
                                            token: String) : MerchantBaseTask<WalletChargeCashierSBTask.RxService>() {
    interface RxService {
        /**
         * FormUrlEncoded is what allows FieldMap, so card_id, recharge_money and token are form
         * fields in the body.
         */
        @FormUrlEncoded
        @POST("crm/mobile/individual/getwalletprepaybillid")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<WalletChargeCashierModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // The request and its unsubscription run on io; ResponseSubscriber delivers the result to
        // the listener on the main thread, and the returned Subscription can cancel it.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * Returns null, leaving doRequestData as the only way to run this task.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        // Strings are stored as given, with no trimming or format check, so recharge_money must
        // already be in the form the server expects.
        formParams.put("card_id", card_id)
        formParams.put("recharge_money", recharge_money)
        formParams.put("token", token)
    }
}
