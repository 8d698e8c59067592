/*
 * Posts count_id, a password value and paypubkey to the authnopwd path as a form-encoded request
 * and delivers the reply, parsed as MotherModel<OpenNoPwdModel>, to a listener that may be null.
 * The password is not stored as given: the constructor stores the result of getAESPwd(pwd)
 * instead. All three fields are set in init. doRequestData then runs the call on an IO thread and
 * delivers the result on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.OpenNoPwdModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OpenNoPwdTask(
        count_id: String = "",
        pwd: String,
        paypubkey: String) :
        MerchantBaseTask<OpenNoPwdTask.RxService>() {

    init {
        formParams.put("count_id", count_id)
        // Only the value returned by getAESPwd reaches formParams; this class does not keep the
        // pwd argument.
        formParams.put("pwd", getAESPwd(pwd))
        formParams.put("paypubkey", paypubkey)
    }

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).openNoPwd(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<OpenNoPwdModel>>(listener))

    interface RxService {
        @POST("crm/mobile/individual/authnopwd") @FormUrlEncoded
        fun openNoPwd(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OpenNoPwdModel>>
    }
}
