/*
 * Fetches a page of orders as MotherModel<OrderListModel> from crm/mobile/order/getorderlist. It
 * takes the same six filters as OrderListCustomerTask and stores them the same way, as string form
 * fields written during construction, but it targets a different endpoint and response model.
 * doRequestData posts the fields with the inherited URL parameters and reports the result through
 * ResponseSubscriber on the main thread.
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
 * 获取订单列表
 */
class OrderListTask( order_type:String,  order_start_time :String , order_end_time: String, shop_ids :String,page_no:Int, page_size: Int):
        MerchantBaseTask<OrderListTask.RxService>() {

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).getOrderList(getUrlParams(), getFormParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so this task offers its request only through doRequestData and not as an
     * Observable for the caller to compose.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("order_type",order_type)
        getFormParams().put("order_start_time",order_start_time)
        getFormParams().put("order_end_time",order_end_time)
        getFormParams().put("shop_ids",shop_ids)
        getFormParams().put("page_no",page_no.toString())
        getFormParams().put("page_size",page_size.toString())
    }


    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/order/getorderlist")
        fun getOrderList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderListModel>>
    }
}
