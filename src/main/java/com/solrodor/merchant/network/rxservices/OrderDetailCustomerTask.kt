/*
 * Fetches the detail of one order, identified by two order ids and an info type, and hands
 * MotherModel<OrderDetailCustomerModel> to the listener on the main thread. All three constructor
 * arguments go into formParams under their own names. doRequestData posts them with urlParams as
 * query parameters.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class OrderDetailCustomerTask(tc_order_id: String, user_order_id: String, info_type: String) : MerchantBaseTask<OrderDetailCustomerTask.RxService>() {

    init {
        // All three ids are sent as given; the task does not check them or drop empty values.
        formParams["tc_order_id"] = tc_order_id
        formParams["user_order_id"] = user_order_id
        formParams["info_type"] = info_type
    }

    /**
     * The work runs and unsubscribes on the IO scheduler, while the listener is called on the main
     * thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderDetail(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so only doRequestData issues this request.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        /**
         * Because this path starts with a slash, Retrofit resolves it from the host root rather
         * than under any path in BASE_HTTP_URL.
         */
        @FormUrlEncoded
        @POST("/na/order/getorderinfo")
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderDetailCustomerModel>>
    }

}
