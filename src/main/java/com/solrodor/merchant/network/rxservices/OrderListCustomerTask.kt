/*
 * Fetches a page of orders as MotherModel<OrderListCustomerModel> from
 * crm/mobile/user/getorderlist, filtered by order type, time range and shops. The init block turns
 * the six constructor arguments into form fields. doRequestData posts those fields with the
 * inherited URL parameters and hands the parsed reply to the listener through ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OrderListCustomerModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取客户订单列表
 */
class OrderListCustomerTask( order_type:String,  order_start_time :String , order_end_time: String, shop_ids :String,page_no:Int, page_size: Int):
        MerchantBaseTask<OrderListCustomerTask.RxService>() {

    /**
     * Unsubscribing is also moved to the IO scheduler, so tearing down the HTTP call does not run
     * on the main thread. observeOn still keeps listener callbacks on the main thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).getOrderList(getUrlParams(), getFormParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("order_type",order_type)
        getFormParams().put("order_start_time",order_start_time)
        getFormParams().put("order_end_time",order_end_time)
        getFormParams().put("shop_ids",shop_ids)
        // Form fields are strings, so the paging numbers are sent as text. For example, page_no 2
        // with page_size 20 is posted as "2" and "20".
        getFormParams().put("page_no",page_no.toString())
        getFormParams().put("page_size",page_size.toString())
    }

    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/user/getorderlist")
        fun getOrderList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderListCustomerModel>>
    }
}
