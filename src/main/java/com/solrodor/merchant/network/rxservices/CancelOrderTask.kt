/*
 * Cancels an order by posting its form fields to /crm/mobile/order/cancelorder and passing the
 * MotherModel<Any> reply to a ResponseSubscriber built on the listener. The constructor decides
 * which fields are sent. doRequestData runs the call on io and reports on the main thread.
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

class CancelOrderTask(order_id: String, cancel_reason_id: String, process_id: String = "", shop_id: String = "") : MerchantBaseTask<CancelOrderTask.RxService>() {

    init {
        formParams.put("order_id", order_id)
        formParams.put("cancel_reason_id", cancel_reason_id)
        // Optional ids are added only when non-empty. With the default process_id = "" and shop_id
        // = "", the form holds just order_id and cancel_reason_id.
        if (process_id.isNotEmpty()) {
            formParams.put("process_id", process_id)
        }
        if (shop_id.isNotEmpty()) {
            formParams.put("shop_id", shop_id)
        }
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Any>>(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        /**
         * The path below starts with a slash, so Retrofit resolves it from the host root of
         * BASE_HTTP_URL and drops any path part of the base URL.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/order/cancelorder")
        fun cancelOrder(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<Any>>
    }
}
