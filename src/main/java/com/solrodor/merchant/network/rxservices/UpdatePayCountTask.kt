/*
 * Changes the no-password payment count through modifynopwdpaynum. It sends the chosen count_id
 * together with the user's password after the password passes through getAESPwd. doRequestData
 * posts the form on the IO scheduler and returns a MotherModel<NoPwdResultCommonModel> to the
 * listener on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.NoPwdResultCommonModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class UpdatePayCountTask(count_id: String, pwd: String):
        MerchantBaseTask<UpdatePayCountTask.RxService>() {
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .updatePayCount(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<NoPwdResultCommonModel>>(listener) as Subscriber<in MotherModel<NoPwdResultCommonModel>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * Although placed after the methods, this block still runs during construction, so formParams
     * is filled before doRequestData is called. The raw pwd is never put in the form; only
     * getAESPwd's result is.
     */
    init {
        formParams.put("count_id",count_id)
        formParams.put("pwd", getAESPwd(pwd))
    }

    /**
     * urlParams go to the query string and formParams to the URL-encoded body.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/modifynopwdpaynum")
        fun updatePayCount(@QueryMap urlParams: Map<String,String>,
                              @FieldMap formParams: Map<String,String>): Observable<MotherModel<NoPwdResultCommonModel>>
    }
}
