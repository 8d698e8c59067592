/*
 * Fetches the publishing information for one shop by posting its shop_id to
 * crm/mobile/individual/getsingleinfo. The constructor puts shop_id into formParams. doRequestData
 * sends it on the io scheduler and passes the MotherModel<PublishInfoModel> to the listener on the
 * Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class SmallBPublishInfoTask(shop_id: String):MerchantBaseTask<SmallBPublishInfoTask.RxService>(){

    init {
        formParams.put("shop_id", shop_id)
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getsingleinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishInfoModel>>
    }

    /**
     * Each call starts a separate request, and the returned Subscription is the handle for
     * cancelling it.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishInfoModel>>(listener))
    }

    /**
     * Returns null, so callers must use doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null
}
