/*
 * Loads the list of cancel reasons for an order from the individual endpoint, identifying the
 * order by its tc_order_id and user_order_id form fields. The constructor stores both ids.
 * doRequestData then posts them with the URL parameters and returns the Subscription. The call
 * runs on the IO scheduler, and the CanselReasonModel result is delivered on the Android main
 * thread.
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

class CancelReasonNewSBTask(tcOrderId: String, userOrderId: String) : MerchantBaseTask<CancelReasonNewSBTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getcancelreasonlist")
        fun getCancelReasonList(@QueryMap urlParams: Map<String, String?>
                , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<CanselReasonModel>>
    }

    init {
        getFormParams().put("tc_order_id", tcOrderId)
        getFormParams().put("user_order_id", userOrderId)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The listener is nullable in this override and is handed to ResponseSubscriber unchanged, so
     * whatever a null listener does is decided there.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .getCancelReasonList(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<CanselReasonModel>>(listener) as Subscriber<MotherModel<CanselReasonModel>> )
    }
}
