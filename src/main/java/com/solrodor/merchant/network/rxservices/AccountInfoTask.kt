/*
 * Requests account user info with a form-encoded POST and parses the reply into an
 * AccountInfoModel. RxService describes the endpoint, and createService builds it against the base
 * URL. doRequestData sends the base task's URL and form parameters, because this task adds none of
 * its own. The call runs on the IO scheduler, and the result goes on the Android main thread to a
 * ResponseSubscriber that wraps the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class AccountInfoTask : MerchantBaseTask<AccountInfoTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/account/getuserinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<AccountInfoModel>>
    }

    /**
     * Returns null, because this task sends its request only through doRequestData.
     */
    public override fun doRequestObservable(): Observable<*>? {
        return null
    }

    public override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<AccountInfoModel>>(listener) as Subscriber<MotherModel<AccountInfoModel>>)
    }

}
