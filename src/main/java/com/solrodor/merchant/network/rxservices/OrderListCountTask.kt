/*
 * Fetches a MotherModel<OrderCountModel> from the crm/mobile/common/ordertabstatistic endpoint for
 * a time range and a set of shops. The constructor writes the three values into the form map that
 * MerchantBaseTask supplies. doRequestData later posts that map together with the base task's URL
 * parameters, so the fields are already in place before any request is made.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OrderCountModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取订单数量统计
 */
class OrderListCountTask( order_start_time : String, order_end_time : String, shop_ids : String):
        MerchantBaseTask<OrderListCountTask.RxService>(){

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        // The request starts only when subscribe runs. It executes on the IO scheduler, and
        // ResponseSubscriber receives the result on the Android main thread, so listener callbacks
        // may touch views.
        return createService(NetworkAPIs.BASE_HTTP_URL).getOrderList(getUrlParams(), getFormParams()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("order_start_time", order_start_time)
        getFormParams().put("order_end_time",  order_end_time)
        getFormParams().put("shop_ids",shop_ids)
    }


    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/common/ordertabstatistic")
        fun getOrderList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderCountModel>>
    }
}
