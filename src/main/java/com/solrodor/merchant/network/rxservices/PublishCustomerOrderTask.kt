/*
 * Submits a new customer order to the create-order endpoint and reports the
 * PublishOrderResultModel to a listener. The constructor loads the city, sender, receiver and
 * order detail strings, plus the optional month-card and marketing details, into the inherited
 * formParams. It then merges in the map returned by cheatInfo(). doRequestData posts everything
 * form-encoded and subscribes a ResponseSubscriber on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import rx.schedulers.Schedulers
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class PublishCustomerOrderTask(city_name: String, sender: String, receiver: String, order_detail: String,
                               monthcard_detail: String = "", marketing_detail: String = "") : MerchantBaseTask<PublishCustomerOrderTask.RxService>() {
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/createorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishOrderResultModel>>
    }

    init {
        formParams.put("city_name", city_name)
        formParams.put("sender", sender)
        formParams.put("receiver", receiver)
        formParams.put("order_detail", order_detail)
        // The optional details default to "" but are still put, so the form always carries all six
        // of these keys.
        formParams.put("monthcard_detail", monthcard_detail)

        formParams.put("marketing_detail", marketing_detail)
        // Merged last, so any key in cheatInfo()'s map that matches one above overwrites that
        // value.
        formParams.putAll(cheatInfo())
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishOrderResultModel>>(listener))
    }
}
