/*
 * Requests a price check for one order from the checksinglecreate endpoint. The constructor copies
 * the shop and user coordinates, product weight and type, delivery mode and expected time into the
 * shared formParams. doRequestData later posts those fields, along with urlParams, through
 * RxService on the IO scheduler. The MotherModel<PublishPriceInfoModel> result arrives on the
 * Android main thread at a ResponseSubscriber that wraps the caller's listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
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

class PublishSBPriceTask (shop_lat:String,
                          shop_lng:String,
                          user_lat:String,
                          user_lng:String,
                          product_weight:String,
                          product_type: String,
                          isASAP: Boolean,
                          expect_time: String) :
        MerchantBaseTask<PublishSBPriceTask.RxService>() {

    /**
     * Runs at construction, so formParams holds all eight keys before doRequestData can send them,
     * and every instance posts the same set of fields.
     */
    init {
        formParams.put("shop_lat", shop_lat)
        formParams.put("shop_lng", shop_lng)
        formParams.put("user_lat", user_lat)
        formParams.put("user_lng", user_lng)
        formParams.put("product_weight",product_weight)
        formParams.put("product_type", product_type)
        // The flag is turned into the string the form expects: isASAP true sends delivery_type=1,
        // and false sends 0.
        formParams.put("delivery_type", if (isASAP)"1" else "0")
        formParams.put("expect_time", expect_time)
    }

    /**
     * The listener here is non-null, and the returned Subscription lets the caller unsubscribe;
     * unsubscribing runs on the IO scheduler.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishPriceInfoModel>>(listener) as Subscriber<in MotherModel<PublishPriceInfoModel>>)
    }

    /**
     * Returns null, so results reach the caller only through the listener given to doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The method keeps the name cancelOrder but is bound to the checksinglecreate path; urlParams
     * become query parameters and formParams the URL-encoded body.
     */
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/order/checksinglecreate")
        fun cancelOrder(@QueryMap urlParams: Map<String,String>,
                        @FieldMap formParams: Map<String,String>): Observable<MotherModel<PublishPriceInfoModel>>
    }
}
