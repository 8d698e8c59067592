/*
 * Reads a shop's order ring setting from getorderringstatus. The shop_id goes into formParams at
 * construction. doRequestData sends it on the IO scheduler and returns the
 * MotherModel<VoiceStatusModel> on the main thread to a ResponseSubscriber that wraps the
 * listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.VoiceStatusModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class VoiceStatusTask(shopId: String = "") : MerchantBaseTask<VoiceStatusTask.RxService>() {

    /**
     * shop_id is put even when the constructor default is used, so the key is always present in
     * the body.
     */
    init {
        formParams.put("shop_id", shopId)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getVoiceStatus(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<VoiceStatusModel>>(listener) as Subscriber<in MotherModel<VoiceStatusModel>>)
    }
    /**
     * Returns null; this request has no observable form.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/individual/getorderringstatus")
        fun getVoiceStatus(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String,String>): Observable<MotherModel<VoiceStatusModel>>
    }
}
