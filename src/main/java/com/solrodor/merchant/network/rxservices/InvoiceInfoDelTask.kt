/*
 * Asks the server to delete one invoice, identified by invoice_id, through a form-encoded POST,
 * and hands the MotherModel<Boolean> reply to a listener. The id goes into formParams at
 * construction. doRequestData sends that map with urlParams through the RxService from
 * createService, running the call on an IO thread and delivering the result on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InvoiceInfoDelTask(invoice_id: String) :
        MerchantBaseTask<InvoiceInfoDelTask.RxService>() {

    init {
        // invoice_id is the only field this task adds, and it is sent unchanged.
        formParams.put("invoice_id", invoice_id)
    }

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))

    interface RxService {
        @POST("crm/mobile/invoice/deleteinvoice") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Boolean>>
    }
}
