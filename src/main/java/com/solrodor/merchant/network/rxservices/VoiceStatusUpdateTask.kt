/*
 * Switches a shop's order ring on or off through updateorderringstatus. The constructor writes
 * shop_id, ring_type and the status flag into formParams. doRequestData posts them on the IO
 * scheduler and returns a MotherModel<Boolean> on the main thread through a ResponseSubscriber
 * around the listener.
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

/**
 * shopId has a default, but ringType and voiceStatus after it do not, so callers that skip shopId
 * must pass the later arguments by name.
 */
class VoiceStatusUpdateTask(shopId: String = "",
                            ringType: String,
                            voiceStatus: Boolean): MerchantBaseTask<VoiceStatusUpdateTask.RxService>() {

    init {
        formParams.put("shop_id", shopId)
        formParams.put("ring_type", ringType)
        // voiceStatus true sends ring_status=1, and false sends 0.
        formParams.put("ring_status", if (voiceStatus) "1" else "0")
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .updateVoiceStatus(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener) as Subscriber<in MotherModel<Boolean>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/individual/updateorderringstatus")
        fun updateVoiceStatus(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String,String>): Observable<MotherModel<Boolean>>
    }
}
