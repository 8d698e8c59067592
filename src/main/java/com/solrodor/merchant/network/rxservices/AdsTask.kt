/*
 * Fetches the home-page ads for one city with a form POST. The city name is the only field the
 * task adds to formParams, and the result arrives as MotherModel<AdsInfoModel> through
 * ResponseSubscriber on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.AdsInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class AdsTask(cityName: String) : MerchantBaseTask<AdsTask.RxService>() {

    init {
        formParams["city_name"] = cityName
    }

    /**
     * The network work and the unsubscription both run on the IO scheduler, and observeOn moves
     * delivery to the main thread. The Subscription is returned so the caller can stop the request
     * early.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAds(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so only doRequestData issues this request.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/homepageadsshow")
        fun getAds(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<AdsInfoModel>>
    }

}
