/*
 * Fetches a MotherModel<NumListModel> from crm/mobile/individual/getnopwdpaynumlist. It adds no
 * form fields of its own, so the POST carries only the URL and form parameters that
 * MerchantBaseTask already holds.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.NumListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取免密支付账户列表
 */
class PayNumListTask:
        MerchantBaseTask<PayNumListTask.RxService>() {

    /**
     * subscribeOn puts the HTTP call on the IO scheduler, and observeOn moves the result to the
     * Android main thread before ResponseSubscriber passes it to the listener.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getNumList(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getnopwdpaynumlist")
        fun getNumList(@QueryMap urlParams: Map<String, String>,
                            @FieldMap formParams: Map<String, String>): Observable<MotherModel<NumListModel>>
    }
}
