/*
 * Cancels a wallet recharge. The constructor puts the recharge id into the inherited formParams.
 * doRequestData creates the Retrofit service on the base URL and posts urlParams and formParams as
 * a form-encoded request. It returns the Subscription from a ResponseSubscriber that hands the
 * Boolean-carrying MotherModel to the listener. doRequestObservable returns null.
 */
package com.solrodor.merchant.network.rxservices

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

class WalletChargeCancelTask(wallet_recharge_id: String) : MerchantBaseTask<WalletChargeCancelTask.RxService>() {
    interface RxService {
        /**
         * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
         * rather than against the host root.
         */
        @FormUrlEncoded
        @POST("crm/mobile/wallet/cancelrecharge")
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Boolean>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }

    init {
        formParams["wallet_recharge_id"] = wallet_recharge_id
    }

    override fun doRequestObservable(): Observable<out Any>? {
        return null
    }
}
