/*
 * Asks the server to unbind a developer app by posting its app_id to unbinddeveloper. The id goes
 * into formParams when the task is built. doRequestData then sends the form on the IO scheduler
 * and reports a MotherModel<Boolean> on the main thread through a ResponseSubscriber that wraps
 * the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class UnBindDeveloperTask(appId:String) : MerchantBaseTask<UnBindDeveloperTask.RxService>() {
    /**
     * Runs at construction, so app_id is in the form before doRequestData can send it.
     */
    init {
        formParams.put("app_id", appId)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .unBindDeveloper(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener) as Subscriber<in MotherModel<Boolean>>)
    }

    /**
     * Returns no observable; results reach the caller only through doRequestData's listener.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/individual/unbinddeveloper")
        fun unBindDeveloper(@QueryMap urlParams: Map<String,String>,
                              @FieldMap formParams: Map<String,String>): Observable<MotherModel<Boolean>>
    }
}
