/*
 * Reads enterprise configuration constants for a business type and passes
 * MotherModel<EnterpriseConfigModel> to the listener on the main thread. The request goes through
 * the interface method named cancelOrder, which posts to the getconst path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.EnterpriseConfigModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class EnterpriseConfigTask(busi_type: String = "") : MerchantBaseTask<EnterpriseConfigTask.RxService>() {

    init {
        // The constructor argument busi_type is sent under the form key "business_type". The field
        // is present even when the default argument is used.
        formParams["business_type"] = busi_type
    }

    /**
     * The call runs and unsubscribes on the IO scheduler, and the result is observed on the main
     * thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null; this task is only run through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getconst")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>): Observable<MotherModel<EnterpriseConfigModel>>
    }

}
