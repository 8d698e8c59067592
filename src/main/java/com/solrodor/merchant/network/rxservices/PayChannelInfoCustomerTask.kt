/*
 * Loads pay-channel information for a process from the user pay-channel endpoint and returns
 * PayChannelInfoModel to a listener. process_id is the only form field this class adds.
 * doRequestData posts it, with the inherited urlParams on the query string, and subscribes a
 * ResponseSubscriber that delivers the result on the main thread.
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

class PayChannelInfoCustomerTask(process_id: String) : MerchantBaseTask<PayChannelInfoCustomerTask.RxService>() {
    /**
     * Returns null; doRequestData below is where the request is built and sent.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/user/getpaychannel")
        fun getAddressList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PayChannelInfoModel>>
    }

    init {
        formParams.put("process_id", process_id)
    }

    /**
     * The listener is nullable and is passed straight to ResponseSubscriber without a check.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        // subscribeOn(Schedulers.io()) keeps the HTTP call off the main thread, and observeOn
        // moves the response back to the main thread before the listener sees it.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayChannelInfoModel>>(listener))
    }
}
