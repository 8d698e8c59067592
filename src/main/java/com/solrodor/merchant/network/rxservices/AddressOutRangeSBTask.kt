/*
 * Asks the server whether a location lies in a served area by posting to the individual judgeopen
 * endpoint. The constructor writes the four arguments into the task's form parameters, and
 * doRequestData later sends them with the URL parameters, so the fields are in place before the
 * request runs. The call runs on the IO scheduler, and the AddressOutRangeModel result reaches the
 * listener on the Android main thread.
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

class AddressOutRangeSBTask(cityName: String, lng: String, lat: String, addressType: String) : MerchantBaseTask<AddressOutRangeSBTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/judgeopen")
        fun isOutRange(@QueryMap urlParams: Map<String, String?>
                       , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<AddressOutRangeModel>>
    }

    init {
        // The cityName argument is sent under the "shop_id" key
        getFormParams().put("shop_id", cityName)
        // lng and lat are forwarded as the strings given, with no parsing or range check here.
        getFormParams().put("lng", lng)
        getFormParams().put("lat", lat)
        getFormParams().put("address_type", addressType)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The listener may be null in this override and is passed unchanged into ResponseSubscriber.
     */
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
