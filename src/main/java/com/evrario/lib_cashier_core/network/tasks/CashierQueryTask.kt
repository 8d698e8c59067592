/*
 * Queries the payment result for a bill, sending bill_id and prepay_bill_id as form fields to
 * URL_RESULT_QUERY. doRequestData creates the Retrofit service from the BASE_HTTP_URL value at
 * call time, so a base URL changed before the call is the one used. The POST runs on the IO
 * scheduler, unsubscription also happens there, and the
 * CashierMotherModel<CashierQueryResultModel> is delivered to the listener on the Android main
 * thread.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import com.evrario.lib_cashier_core.model.CashierQueryResultModel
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

class CashierQueryTask(billId: String, prepayBillId: String) : CashierBaseTask<CashierQueryTask.RxService>() {

    interface RxService {
        @POST(CashierNetworkAPIs.URL_RESULT_QUERY)
        @FormUrlEncoded
        fun getCashierResultStatus(
            @QueryMap urlParams: MutableMap<String, String>,
            @FieldMap formParams: MutableMap<String, String>
        ): Observable<CashierMotherModel<CashierQueryResultModel>>
    }

    init {
        formParams["bill_id"] = billId
        formParams["prepay_bill_id"] = prepayBillId
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(CashierNetworkAPIs.BASE_HTTP_URL)
            .getCashierResultStatus(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so this task issues its request only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }
}
