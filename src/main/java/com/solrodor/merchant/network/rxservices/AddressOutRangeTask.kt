/*
 * Posts a location to the user judgeopen endpoint to learn whether it is outside the service
 * range, and returns an AddressOutRangeModel. Unlike the individual variant, this one sends the
 * city name under city_name. The constructor puts the fields into the form parameters, and
 * doRequestData reads them when the request is sent. The network call runs on the IO scheduler,
 * and results are observed on the Android main thread.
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
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class AddressOutRangeTask(cityName: String, lng: String, lat: String, addressType: String) : MerchantBaseTask<AddressOutRangeTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/judgeopen")
        fun isOutRange(@QueryMap urlParams: Map<String, String?>
                       , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<AddressOutRangeModel>>
    }

    /**
     * Putting into the form map replaces any earlier value under the same key, so each key holds
     * one value.
     */
    init {
        getFormParams().put("city_name", cityName)
        getFormParams().put("lng", lng)
        getFormParams().put("lat", lat)
        getFormParams().put("address_type", addressType)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .isOutRange(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<AddressOutRangeModel>>(listener) as Subscriber<MotherModel<AddressOutRangeModel>>)
    }

}
