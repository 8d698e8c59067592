/*
 * Fetches the user's setup list from getsetuplist. No constructor adds fields, so the post carries
 * only what urlParams and formParams already hold from the base task. doRequestData issues the
 * call on the IO scheduler and hands the MotherModel<SettingInfoModel> to a ResponseSubscriber
 * around the listener on the main thread. It returns the Subscription so the caller can cancel the
 * request.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.SettingInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class SettingInfoTask(): MerchantBaseTask<SettingInfoTask.RxService>() {
    /**
     * The listener may be null here and is passed unchanged to ResponseSubscriber.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getSettingInfo(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<SettingInfoModel>>(listener) as Subscriber<in MotherModel<SettingInfoModel>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * Form-encoded POST: urlParams become query parameters and formParams the body fields.
     */
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/user/getsetuplist")
        fun getSettingInfo(@QueryMap urlParams: Map<String,String>,
                                  @FieldMap formParams: Map<String,String>): Observable<MotherModel<SettingInfoModel>>
    }
}
