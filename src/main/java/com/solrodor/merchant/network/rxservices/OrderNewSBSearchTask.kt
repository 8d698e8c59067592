/*
 * Runs a paged, filtered search of individual orders and hands the resulting
 * OrderListCustomerModel to a listener. The constructor copies the order type, search keyword,
 * time range and paging values into the inherited formParams. doRequestData sends them as a
 * form-encoded POST with urlParams on the query string, and subscribes a ResponseSubscriber built
 * from the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.model.OrderListCustomerModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OrderNewSBSearchTask(order_type: String, keyword: String, order_start_time: String, order_end_time: String, page_no: Int, page_size: Int) : MerchantBaseTask<OrderNewSBSearchTask.RxService>() {
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/individual/getorderlist")
        fun getSearchList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderListCustomerModel>>
    }

    init {
        formParams.put("order_type", order_type)
        // The keyword argument is sent under the key search_condition.
        formParams.put("search_condition", keyword)
        formParams.put("order_start_time", order_start_time)
        formParams.put("order_end_time", order_end_time)
        // FieldMap values must be strings, so the paging ints are converted; for example, page_no
        // 2 and page_size 20 are sent as "2" and "20".
        formParams.put("page_no", page_no.toString())
        formParams.put("page_size", page_size.toString())
    }

    /**
     * Unlike the order-detail tasks, this listener is nullable and is forwarded to
     * ResponseSubscriber unchanged.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getSearchList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<OrderListCustomerModel>>(listener))
    }
}
