/*
 * Changes the wallet password by POSTing the old and new passwords, each passed through getAESPwd,
 * as form fields to the individual resetwalletpwd endpoint. The init block fills formParams once,
 * so a task instance carries one fixed pair. doRequestData then runs the call and delivers a
 * MotherModel<Boolean> via ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class WalletPwdModifySBTask(old_pwd:String, new_pwd:String): MerchantBaseTask<WalletPwdModifySBTask.RxService>() {
    init {
        formParams.put("old_pwd", getAESPwd(old_pwd))
        formParams.put("new_pwd", getAESPwd(new_pwd))
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // createService gives a client whose getAccountInfo is called here; the io and main-thread
        // scheduler split keeps the request off the main thread.
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))
    }
    /**
     * This returns null, so the request is only started through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @POST("crm/mobile/individual/resetwalletpwd")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<Boolean>>
    }
}
