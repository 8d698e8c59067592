/*
 * Cancels an order through the individual cancelorder endpoint. It sends the same three form
 * fields as the user variant but reads the reply as a CancelOrderResponseModel instead of a
 * String. The fields go into the form parameters in the constructor, so each instance carries one
 * cancellation. doRequestData builds the service, subscribes on the IO scheduler and hands the
 * result to the listener on the Android main thread.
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
import com.solrodor.merchant.model.CancelOrderResponseModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class CancelOrderNewSBTask(tc_order_id: String, cancel_reason_id: String, user_order_id: String) : MerchantBaseTask<CancelOrderNewSBTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/cancelorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String?>
                        , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<CancelOrderResponseModel>>
    }

    init {
        getFormParams().put("tc_order_id", tc_order_id)
        getFormParams().put("cancel_reason_id", cancel_reason_id)
        getFormParams().put("user_order_id", user_order_id)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // The returned Subscription lets the caller unsubscribe, and the unsubscription work is
        // moved to the IO scheduler.
        return service
                .cancelOrder(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<CancelOrderResponseModel>>(listener) as Subscriber<MotherModel<CancelOrderResponseModel>>)
    }

}
