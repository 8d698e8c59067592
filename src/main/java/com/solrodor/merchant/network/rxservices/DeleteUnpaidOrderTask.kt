/*
 * Deletes an unpaid order, identified by its process id, with a form POST. The response is typed
 * as MotherModel<Any>, so the listener gets no typed payload, only what ResponseSubscriber passes
 * on from the envelope.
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


class DeleteUnpaidOrderTask(process_id: String) : MerchantBaseTask<DeleteUnpaidOrderTask.RxService>() {

    init {
        // The process id is the only form field this task adds.
        formParams["process_id"] = process_id
    }

    /**
     * The interface method cancelOrder posts to the delete-unpaid-order path. The IO scheduler
     * does the work, and the main thread receives the result.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so only doRequestData can run this deletion.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/deleteunpaidorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Any>>
    }

}
