/*
 * Saves the pickup-code and completion-code settings through setpickcompletecode. The two
 * constructor strings go into formParams unchanged, as pickup_code_open and complete_code_open.
 * doRequestData posts them on the IO scheduler and delivers a MotherModel<Boolean> to the
 * listener's ResponseSubscriber on the main thread.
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

class UpdateCodeTask(fetchCode:String,receiveCode:String): MerchantBaseTask<UpdateCodeTask.RxService>() {
    /**
     * fetchCode maps to pickup_code_open and receiveCode to complete_code_open; both are sent as
     * given, so callers must pass the exact string values the server expects.
     */
    init {
        formParams.put("pickup_code_open",fetchCode)
        formParams.put("complete_code_open",receiveCode)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .updateSettingInfo(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener) as Subscriber<in MotherModel<Boolean>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The Retrofit method is named updateSettingInfo; its query map and form map come straight
     * from the base task's urlParams and formParams.
     */
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/user/setpickcompletecode")
        fun updateSettingInfo(@QueryMap urlParams: Map<String,String>,
                                  @FieldMap formParams: Map<String,String>): Observable<MotherModel<Boolean>>
    }
}
