/*
 * Posts order fields to the pre-create-order endpoint and returns PublishPriceInfoModel to a
 * listener. It sends the same address and detail fields as PublishCustomerOrderTask, plus an
 * is_pull_smart_coupon flag, and merges cheatInfo()'s map into the inherited formParams.
 * doRequestData posts the fields form-encoded and observes the result on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class PublishCustomerPriceTask(city_name: String, sender: String, receiver: String, order_detail: String,
                               monthcard_detail: String = "", marketing_detail: String = "", isSmartPullCoupon: String = "") : MerchantBaseTask<PublishCustomerPriceTask.RxService>() {
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("na/order/precreateorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishPriceInfoModel>>
    }

    init {
        formParams.put("city_name", city_name)
        formParams.put("sender", sender)
        formParams.put("receiver", receiver)
        formParams.put("order_detail", order_detail)
        formParams.put("monthcard_detail", monthcard_detail)

        // Marketing detail is blanked only when the flag is exactly "1". For example,
        // isSmartPullCoupon "1" with marketing_detail "X" sends "", while "0" or the default ""
        // sends "X" unchanged.
        formParams.put("marketing_detail", if (isSmartPullCoupon == "1") "" else marketing_detail)

        // The flag itself is always sent, even when it is the default empty string.
        formParams.put("is_pull_smart_coupon", isSmartPullCoupon)
        // Merged last, so cheatInfo() entries override any same-named fields set above.
        formParams.putAll(cheatInfo())
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishPriceInfoModel>>(listener))
    }
}
