/*
 * Fetches wallet information from the common getwalletinfo endpoint and parses it into a
 * WalletInfoModel. The task adds no fields of its own, so the form body holds only what
 * getFormParams already contains. doRequestData builds the service on the base URL, subscribes on
 * the IO scheduler and observes on the Android main thread. It returns the Subscription so the
 * caller can stop delivery.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class KAWalletInfoTask : MerchantBaseTask<KAWalletInfoTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/common/getwalletinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<WalletInfoModel>>
    }


    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The listener may be null and is passed to ResponseSubscriber as is.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<WalletInfoModel>>(listener) as Subscriber<MotherModel<WalletInfoModel>>)
    }

}
