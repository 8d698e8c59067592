/*
 * Checks for an app upgrade with a GET to the checkupdate endpoint, sending the common params as
 * query parameters, and delivers the CheckUpgradeModel to the listener on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.CheckUpgradeModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 版本更新
 */
class CheckUpgradeTask : MerchantBaseTask<CheckUpgradeTask.RxService>() {

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // This request passes a fresh copy of the common params rather than urlParams and sends no
        // form body.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .checkUpgrade(NetworkAPIs.getCommonParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    interface RxService {

        /**
         * The leading slash makes Retrofit resolve this path from the host root of BASE_HTTP_URL,
         * ignoring any path segment in the base URL.
         */
        @GET("/crm/mobile/common/checkupdate")
        fun checkUpgrade(@QueryMap params: Map<String, String>): Observable<MotherModel<CheckUpgradeModel>>
    }
}
