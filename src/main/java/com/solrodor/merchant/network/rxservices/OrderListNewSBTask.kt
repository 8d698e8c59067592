/*
 * Fetches a page of orders from crm/mobile/individual/getorderlist as
 * MotherModel<OrderListCustomerModel>, the same model OrderListCustomerTask uses. Unlike that task
 * it sends no shop_ids field. Only order type, time range and paging go into the form map in the
 * init block, and doRequestData then posts that map with the inherited URL parameters.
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
 * 获取个人客户订单列表
 */
class OrderListNewSBTask( order_type: String,  order_start_time : String,
                          order_end_time: String, page_no: Int, page_size: Int):
        MerchantBaseTask<OrderListNewSBTask.RxService>() {

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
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

    /**
     * Kotlin runs this block after the MerchantBaseTask constructor, so the inherited form map
     * already exists when these fields are added.
     */
    init {
        getFormParams().put("order_type", order_type)
        getFormParams().put("order_start_time", order_start_time)
        getFormParams().put("order_end_time", order_end_time)
        getFormParams().put("page_no", page_no.toString())
        getFormParams().put("page_size", page_size.toString())
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getorderlist")
        fun getOrderList(@QueryMap urlParams: Map<String, String>,
                         @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderListCustomerModel>>
    }
}
