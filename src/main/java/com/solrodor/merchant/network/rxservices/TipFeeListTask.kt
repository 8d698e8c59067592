/*
 * Requests the tip list for one order. The constructor stores the order id in the inherited
 * formParams. doRequestData builds the Retrofit service for the base URL and posts urlParams and
 * formParams as a form-encoded call. The resulting MotherModel<TipListModel> Observable goes
 * through the scheduler calls and ends in a ResponseSubscriber wrapping the listener, whose
 * Subscription is returned. doRequestObservable returns null.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class TipFeeListTask(orderid: String) : MerchantBaseTask<TipFeeListTask.RxService>(){
    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/individual/gettiplist")
        fun getTipFeeList(@QueryMap urlParams: Map<String, String>,
                          @FieldMap formParams: Map<String, String>): Observable<MotherModel<TipListModel>>
    }

    init {
        // Runs at construction, so the order id is already in formParams before doRequestData
        // sends them.
        formParams["tc_order_id"] = orderid
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service.getTipFeeList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<TipListModel>>(listener))
    }

    override fun doRequestObservable(): Observable<out Any>? {
        return null
    }
}
