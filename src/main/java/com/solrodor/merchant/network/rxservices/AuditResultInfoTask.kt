/*
 * Fetches review-result details by posting to crm/mobile/individual/getverifyinfo, and hands the
 * MotherModel<AuditInfoModel> reply to a ResponseSubscriber built on the given listener. No form
 * fields are added here, so the request carries only the inherited urlParams and formParams.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.AuditInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Description: 拉取信息审核失败理由
 */
class AuditResultInfoTask : MerchantBaseTask<AuditResultInfoTask.RxService>() {
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        // The network call and unsubscription run on the io scheduler, and the listener is called
        // on the Android main thread; the caller cancels the request through the returned
        // Subscription.
        return createService(NetworkAPIs.BASE_HTTP_URL).getAuditInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<AuditInfoModel>>(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getverifyinfo")
        fun getAuditInfo(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<AuditInfoModel>>
    }
}
