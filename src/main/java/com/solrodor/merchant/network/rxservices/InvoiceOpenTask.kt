/*
 * Posts a type, an invoice_id, an order_ids string and an open_stub number to the openinvoice path
 * and passes the reply to a listener. The reply is parsed as MotherModel<Any>, so the listener
 * gets no typed payload and must inspect it itself. All four fields are fixed at construction.
 * doRequestData then runs the call on an IO thread and delivers the result on the main thread.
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

class InvoiceOpenTask(type: String,
                      invoice_id: String,
                      order_ids: String,
                      openStub: Int) :
        MerchantBaseTask<InvoiceOpenTask.RxService>() {

    init {
        formParams.put("type", type)
        formParams.put("invoice_id", invoice_id)
        // order_ids is a single string sent as it is, so any joining of several ids must happen
        // before construction.
        formParams.put("order_ids", order_ids)
        // The parameter openStub is sent under the key open_stub as decimal text, so 1 becomes
        // "1".
        formParams.put("open_stub", openStub.toString())
    }

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<Any>>(listener))

    interface RxService {
        @POST("crm/mobile/invoice/openinvoice") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Any>>
    }
}
