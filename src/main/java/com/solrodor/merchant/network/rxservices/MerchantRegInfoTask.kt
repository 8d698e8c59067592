/*
 * Fetches registration info: doRequestData posts the inherited urlParams as query parameters and
 * formParams as form fields to a fixed path under NetworkAPIs.BASE_HTTP_URL, then passes the
 * MotherModel-wrapped MerchantRegInfoModel reply to the listener through ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.MerchantRegInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取注册信息
 */
class MerchantRegInfoTask : MerchantBaseTask<MerchantRegInfoTask.RxService>() {
    interface RxService {
        @POST("crm/mobile/individual/getmodifysupplierinfo")
        @FormUrlEncoded
        fun cancelOrder(
            @QueryMap urlParams: Map<String, String>,
            @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<MerchantRegInfoModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        // The request and its unsubscription run on the IO scheduler, while results are observed
        // on the Android main thread, so listener callbacks arrive there; callers can cancel the
        // call through the returned Subscription.
        return createService(NetworkAPIs.BASE_HTTP_URL).cancelOrder(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<MerchantRegInfoModel>>(listener) as Subscriber<MotherModel<MerchantRegInfoModel>>)
    }

    override fun doRequestObservable(): Observable<*>? = null
}
