/*
 * Fetches the flash-screen image data. doRequestData obtains an RxService for
 * NetworkAPIs.BASE_HTTP_URL and posts the inherited urlParams and formParams, which this task
 * never fills itself. The request and its unsubscription both run on the IO scheduler. The
 * MotherModel<FlashImgModel> response reaches the listener through a ResponseSubscriber on the
 * Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.FlashImgModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class FlashImgTask : MerchantBaseTask<FlashImgTask.RxService>() {
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {

        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<FlashImgModel>>(listener) as Subscriber<in MotherModel<FlashImgModel>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        /**
         * The path starts with a slash, so Retrofit resolves it against the host root and drops
         * any path segment that BASE_HTTP_URL carries, whereas paths without the slash are
         * appended to that base.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/common/flashscreen")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<FlashImgModel>>
    }
}
