/*
 * Cancels a user order by posting two order ids and the chosen cancel reason id to the user
 * cancelorder endpoint. The three ids become form fields when the task is built, and doRequestData
 * sends them along with the URL parameters. The response body is read as a MotherModel carrying a
 * plain String. The work runs on the IO scheduler, and delivery happens on the Android main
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
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class CancelOrderCustomerTask(tc_order_id: String, cancel_reason_id: String, user_order_id: String) : MerchantBaseTask<CancelOrderCustomerTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/cancelorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String?>
                        , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<String>>
    }

    /**
     * All three ids are sent exactly as given, empty strings included, and nothing is validated
     * before the request.
     */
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
        return service
                .cancelOrder(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<String>>(listener) as Subscriber<MotherModel<String>>)
    }

}
