/*
 * Checks a location by posting latitude and longitude to crm/mobile/shop/checkaoistatus. The call
 * runs on the io scheduler, and the MotherModel<Boolean> reply is delivered to the listener on the
 * main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * desc 检测定位poi
 */
class CheckPoiTask(lat: Double, lng: Double) : MerchantBaseTask<CheckPoiTask.RxService>() {
    init {
        // Coordinates are sent as Double.toString text: 31.2304 becomes "31.2304", but a value
        // below 0.001 in magnitude switches to exponent form, such as 1.0E-4.
        formParams.put("latitude", lat.toString())
        formParams.put("longitude", lng.toString())
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * getAddressList is the Retrofit method for the checkaoistatus endpoint, whatever its name
     * suggests.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/shop/checkaoistatus")
        fun getAddressList(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<Boolean>>
    }
}
