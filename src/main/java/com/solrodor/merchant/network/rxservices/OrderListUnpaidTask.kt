/*
 * Fetches a page of orders as MotherModel<OrderListModel> from
 * crm/mobile/order/getunpaidorderlist, filtered by time range and optionally by a phone number.
 * The init block turns the constructor arguments into form fields. doRequestData posts them with
 * the inherited URL parameters and handles the reply on the main thread through
 * ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OrderListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取未支付订单列表
 */
class OrderListUnpaidTask(  order_start_time : String, order_end_time: String, page_no: Int,
                            page_size: Int, user_phone: String = ""):
        MerchantBaseTask<OrderListUnpaidTask.RxService>() {

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        // Retrofit's Observable does nothing until subscribed, so each subscribe issues its own
        // request. Unsubscribing the returned Subscription stops delivery to the listener.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderList(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("order_start_time", order_start_time)
        getFormParams().put("order_end_time", order_end_time)
        getFormParams().put("page_no", page_no.toString())
        getFormParams().put("page_size", page_size.toString())
        // user_phone defaults to an empty string, so this key is always posted. When no phone is
        // given, the body carries user_phone with an empty value.
        getFormParams().put("user_phone", user_phone)
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/getunpaidorderlist")
        fun getOrderList(@QueryMap urlParams: Map<String, String>,
                         @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderListModel>>
    }
}
