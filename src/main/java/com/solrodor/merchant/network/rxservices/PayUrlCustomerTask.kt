/*
 * Requests a MotherModel<PayUrlModel> from crm/mobile/user/getpayurl for a process_id and a
 * channel_id. The init block writes both ids into the inherited form map and then merges in the
 * entries from cheatInfo(). doRequestData posts the resulting map with the base task's URL
 * parameters.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.cheatInfo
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
class PayUrlCustomerTask( process_id: String, channel_id: String):
        MerchantBaseTask<PayUrlCustomerTask.RxService>() {

    /**
     * The listener is non-null here, unlike in the order list tasks. The Retrofit method it calls
     * is named cancelOrder.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).cancelOrder(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        getFormParams().put("process_id", process_id)
        getFormParams().put("channel_id", channel_id)
        // This runs last, so any key returned by cheatInfo() that matches process_id or channel_id
        // replaces the value set above.
        getFormParams().putAll(cheatInfo())
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getpayurl")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>): Observable<MotherModel<PayUrlModel>>
    }
}
