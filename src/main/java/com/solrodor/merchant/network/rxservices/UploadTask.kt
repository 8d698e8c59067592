/*
 * Records device information with the server. The constructor puts the imei and an idfa field into
 * formParams. doRequestData posts them to recorddeviceinfo on the IO scheduler and passes the
 * MotherModel<Any> response to a ResponseSubscriber on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class UploadTask(imei: String): MerchantBaseTask<UploadTask.RxService>() {

    init {
        formParams.put("imei", imei)
        // idfa is always included, with no value, so the form always has the same two keys.
        formParams.put("idfa", "")
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .uploadDeviceInfo(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Any>>(listener) as Subscriber<in MotherModel<Any>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService{
        /**
         * The leading slash makes Retrofit resolve this path from the host root of BASE_HTTP_URL,
         * dropping any path the base URL carries, unlike the relative paths in the other tasks.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/user/recorddeviceinfo")
        fun uploadDeviceInfo(@QueryMap urlParams: Map<String,String>,
                                               @FieldMap formParams: Map<String,String>): Observable<MotherModel<Any>>
    }
}
