/*
 * Fetches pay-channel information for a process from the individual pay-channel endpoint,
 * optionally scoped by a tip id, and delivers PayChannelInfoModel to a listener. The constructor
 * fills the inherited formParams, and doRequestData sends them as a form-encoded POST against
 * NetworkAPIs.BASE_HTTP_URL.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class PayChannelInfoSBTask(process_id: String, tip_id: String = "") : MerchantBaseTask<PayChannelInfoSBTask.RxService>() {
    /**
     * Returns null; the request is built in doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/individual/getpaychannel")
        fun getAddressList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PayChannelInfoModel>>
    }

    init {
        formParams.put("process_id", process_id)
        // tip_id is always put. When the caller omits it, the default "" is sent as an empty field
        // rather than the key being dropped.
        formParams.put("tip_id", tip_id)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayChannelInfoModel>>(listener))
    }
}
