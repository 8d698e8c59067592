/*
 * Reports a bill's payment status to the gateway, sending bill_id, status and sign as form fields.
 * It follows the same request path as the other cashier tasks. The service is built from
 * BASE_HTTP_URL when doRequestData runs, the POST runs on the IO scheduler, and the envelope
 * reaches the listener on the main thread.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import com.evrario.lib_cashier_core.network.CashierMotherModel
import com.evrario.lib_cashier_core.network.CashierNetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CashierNotifyStatusTask(bill_id: String, status: String, sign: String) : CashierBaseTask<CashierNotifyStatusTask.RxService>() {

    init {
        formParams["bill_id"] = bill_id
        formParams["status"] = status
        formParams["sign"] = sign
    }

    /**
     * The method keeps the name getCashierInfo but targets URL_NOTIFY_STATUS, and its envelope
     * result is typed Any?, so listeners receive it untyped.
     */
    interface RxService {
        @POST(CashierNetworkAPIs.URL_NOTIFY_STATUS)
        @FormUrlEncoded
        fun getCashierInfo(
            @QueryMap urlParams: MutableMap<String, String>,
            @FieldMap formParams: MutableMap<String, String>
        ): Observable<CashierMotherModel<Any?>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(CashierNetworkAPIs.BASE_HTTP_URL)
            .getCashierInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? = null
}
