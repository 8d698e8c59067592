/*
 * Fetches one order's details from the individual order-info endpoint and passes the parsed
 * OrderDetailCustomerModel to a listener. The constructor writes both order ids into the inherited
 * formParams. doRequestData then builds the Retrofit service against NetworkAPIs.BASE_HTTP_URL and
 * posts urlParams as the query string and formParams as the form body. It subscribes a
 * ResponseSubscriber that wraps the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OrderDetailNewSBTask(tc_order_id: String, user_order_id: String) : MerchantBaseTask<OrderDetailNewSBTask.RxService>() {
    /**
     * Returns null; this task builds and sends its request in doRequestData instead.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/individual/getorderinfo")
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderDetailCustomerModel>>
    }

    init {
        // init runs after MerchantBaseTask's constructor, so the inherited formParams already
        // exists when these two ids are added.
        formParams.put("tc_order_id", tc_order_id)
        formParams.put("user_order_id", user_order_id)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderDetail(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<OrderDetailCustomerModel>>(listener))
    }
}
