/*
 * Binds a developer by posting new_app_id and app_id to crm/mobile/individual/binddeveloper; the
 * MotherModel<Boolean?> reply is delivered to the caller's listener on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 绑定开发者接口
 */
class BindDeveloperTask(newappId: String, appId: String) : MerchantBaseTask<BindDeveloperTask.RxService>() {

    /**
     * Both ids go into formParams at construction and are sent as url-encoded body fields next to
     * anything the inherited formParams already holds; an empty string is still sent as is, since
     * nothing is checked.
     */
    init {
        formParams.put("new_app_id", newappId)
        formParams.put("app_id", appId)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).bindDeveloper(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean?>>(listener))
    }

    /**
     * Returns null, so this task can be run only through doRequestData with a listener.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/binddeveloper")
        fun bindDeveloper(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<Boolean?>>
    }
}
