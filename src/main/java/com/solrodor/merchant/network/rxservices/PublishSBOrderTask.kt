/*
 * Sends the full shop, recipient and product details to crm/mobile/order/paycreateorder as one
 * url-encoded POST. Every constructor argument is copied into formParams unchanged under its own
 * name, except isASAP, which becomes delivery_type, so nothing is validated or converted here.
 * doRequestData delivers a MotherModel<PublishPriceInfoModel> to the listener on the main thread.
 * Unlike PublishKAPriceTask, this task merges in no cheatInfo() values.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class PublishSBOrderTask(shop_lat: String,
                         shop_lng: String,
                         shop_name: String,
                         shop_phone: String,
                         shop_address: String,
                         user_lat: String,
                         user_lng: String,
                         user_name: String,
                         user_phone: String,
                         user_address: String,
                         order_price: String,
                         product_weight: String,
                         product_type: String,
                         isASAP: Boolean,
                         expect_time: String,
                         remark: String)
    : MerchantBaseTask<PublishSBOrderTask.RxService>() {

    init {
        formParams.put("shop_lat", shop_lat)
        formParams.put("shop_lng", shop_lng)
        formParams.put("shop_name", shop_name)
        formParams.put("shop_phone", shop_phone)
        formParams.put("shop_address", shop_address)
        formParams.put("user_lat", user_lat)
        formParams.put("user_lng", user_lng)
        formParams.put("user_name", user_name)
        formParams.put("user_phone", user_phone)
        formParams.put("user_address", user_address)
        // order_price is sent exactly as given, without the last-character trim and x100 scaling
        // that PublishKAPriceTask applies to its prices.
        formParams.put("order_price", order_price)
        formParams.put("product_weight", product_weight)
        formParams.put("product_type", product_type)
        // ASAP orders send "1" and all others send "0"; expect_time is sent either way.
        formParams.put("delivery_type", if (isASAP) "1" else "0")
        formParams.put("expect_time", expect_time)
        formParams.put("remark", remark)
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/paycreateorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishPriceInfoModel>>
    }

    /**
     * Each call builds the service from NetworkAPIs.BASE_HTTP_URL and starts its own request on
     * the io scheduler. The returned Subscription cancels it.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishPriceInfoModel>>(listener))
    }

    /**
     * Returns null, so only doRequestData sends this request.
     */
    override fun doRequestObservable(): Observable<*>? = null

}
