/*
 * Asks crm/mobile/individual/precreateorder for a quote before an order is created, and returns a
 * MotherModel<PublishPriceInfoModel>. It takes the same city, sender, receiver and order detail
 * fields as SBCreateOrderTask. Its one rule concerns coupons: when smart coupon pulling is
 * requested, the caller's marketing_detail is dropped.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class SBPreOrderTask(city_name: String,
                     sender: String,
                     receiver: String,
                     order_detail: String,
                     marketing_detail: String = "",
                     isSmartPullCoupon: String = "",
                     third_from_order_type : String? = null)
    : MerchantBaseTask<SBPreOrderTask.RxService>() {
    init {
        formParams.put("city_name", city_name)
        formParams.put("sender", sender)
        formParams.put("receiver", receiver)
        formParams.put("order_detail", order_detail)
        // When isSmartPullCoupon is exactly "1", marketing_detail is sent empty. Any other value,
        // including the "" default, sends it as given, and is_pull_smart_coupon always carries the
        // raw flag.
        formParams.put("marketing_detail", if (isSmartPullCoupon == "1") "" else marketing_detail)
        formParams.put("is_pull_smart_coupon", isSmartPullCoupon)
        if (!third_from_order_type.isNullOrEmpty()){
            formParams.put("third_from_order_type",third_from_order_type!!)
        }
        // This is added last, so its keys win over any of the same name above.
        formParams.putAll(cheatInfo())
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/precreateorder")
        fun getPreOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishPriceInfoModel>>
    }

    override fun doRequestObservable(): Observable<*>?  = null

    /**
     * The request runs on the io scheduler and the result reaches the listener on the main thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getPreOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishPriceInfoModel>>(listener))
    }
}
