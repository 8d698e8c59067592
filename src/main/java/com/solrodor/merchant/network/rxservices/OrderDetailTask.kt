/*
 * Requests an order's details from the order-info endpoint by order id and process id, and returns
 * OrderDetailModel through a listener. Both ids go into the inherited formParams when the task is
 * built. doRequestData posts urlParams as query parameters and formParams as a form-encoded body,
 * then subscribes a ResponseSubscriber around the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OrderDetailTask(order_id: String, processId: String) : MerchantBaseTask<OrderDetailTask.RxService>() {
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/order/getorderinfo")
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderDetailModel>>
    }

    init {
        formParams.put("order_id", order_id)
        // The constructor parameter processId is sent under the key process_id.
        formParams.put("process_id", processId)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // The HTTP call runs on the IO scheduler and is also unsubscribed there. Results are
        // observed on the Android main thread, so the listener can touch views, and the returned
        // Subscription lets the caller cancel the request.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderDetail(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<OrderDetailModel>>(listener))
    }
}
