/*
 * Loads the user's account and publishing info with a form POST and delivers
 * MotherModel<PublishInfoModel> to the listener on the main thread. The constructor's only form
 * field is the city name, which has a default, so the task can be built with no arguments.
 * doRequestData accepts only a non-null listener here.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class CustomerPublishInfoTask(city_name:String = "") : MerchantBaseTask<CustomerPublishInfoTask.RxService>() {

    init {
        // The city_name key is always added, even when the caller relies on the default argument.
        formParams["city_name"] = city_name
    }

    /**
     * The call goes through getAccountInfo on the IO scheduler, and results are observed on the
     * main thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null; only doRequestData issues this request.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        /**
         * 帐号与信息
         */
        @FormUrlEncoded
        @POST("crm/mobile/user/getuserinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishInfoModel>>

    }

}
