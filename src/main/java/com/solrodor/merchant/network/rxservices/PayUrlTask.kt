/*
 * Requests a MotherModel<PayUrlModel> from crm/mobile/order/getpayurl, posting a process_id and a
 * channel_id as form fields. Unlike PayUrlCustomerTask, it adds nothing from cheatInfo() and
 * targets the order path instead of the user path. Otherwise construction and the request pipeline
 * are the same.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取支付链接
 */
class PayUrlTask(process_id: String, channel_id: String):
        MerchantBaseTask<PayUrlTask.RxService>() {

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so this task can only be run through doRequestData with a listener.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("process_id", process_id)
        getFormParams().put("channel_id", channel_id)
    }

    /**
     * Retrofit generates this service. doRequestData calls the method by its name cancelOrder,
     * while the request itself goes to getpayurl.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/getpayurl")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>): Observable<MotherModel<PayUrlModel>>
    }
}
