/*
 * Fetches cancel reasons for an order from the common endpoint, using the same two form fields and
 * result type as the individual variant. Both ids go into the form parameters at construction.
 * Once subscribed, doRequestData posts them together with the URL parameters. It runs the call on
 * the IO scheduler and observes the result on the Android main thread.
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
import com.solrodor.merchant.model.CanselReasonModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class CancelReasonTask(tcOrderId: String, userOrderId: String) : MerchantBaseTask<CancelReasonTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/common/getcancelreasonlist")
        fun getCancelReasonList(@QueryMap urlParams: Map<String, String?>
                , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<CanselReasonModel>>
    }

    init {
        getFormParams().put("tc_order_id", tcOrderId)
        getFormParams().put("user_order_id", userOrderId)
    }

    /**
     * Returns null, because the request for this task is made only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing starts the call, and the returned Subscription can be used to stop delivery
        // to the listener.
        return service
                .getCancelReasonList(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<CanselReasonModel>>(listener) as Subscriber<MotherModel<CanselReasonModel>> )
    }
}
