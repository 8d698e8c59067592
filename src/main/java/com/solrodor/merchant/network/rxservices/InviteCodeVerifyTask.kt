/*
 * Checks an invite code with the server. The constructor stores the code in the inherited
 * formParams as inviter_token. doRequestData posts it through RxService.cancelOrder on the IO
 * scheduler. The MotherModel<InviteCodeVerifyModel> result goes back to the listener on the
 * Android main thread through a ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.InviteCodeVerifyModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InviteCodeVerifyTask(inviteCode: String) : MerchantBaseTask<InviteCodeVerifyTask.RxService>() {

    init {
        formParams.put("inviter_token", inviteCode)
    }

    /**
     * The returned Subscription is the handle for stopping delivery, and because of unsubscribeOn
     * the unsubscribe work runs on the IO scheduler.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service: InviteCodeVerifyTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<InviteCodeVerifyModel>>(listener) as Subscriber<in MotherModel<InviteCodeVerifyModel>>)
        return subscription
    }

    /**
     * This task exposes no Observable, so a caller of doRequestObservable gets null and has to use
     * doRequestData to run the request.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/checkinvitertoken")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<InviteCodeVerifyModel>>
    }

}
