/*
 * Fetches the detail of one invoice, identified by open_invoice_id. The constructor stores that id
 * in the inherited formParams. doRequestData posts it with urlParams to
 * crm/mobile/invoice/openinvoicedetail and runs the call on the IO scheduler.
 * MotherModel<InvoiceHistoryDetailModel> then goes to a ResponseSubscriber, which serves the
 * listener on the Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.InvoiceHistoryDetailModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InvoiceHistoryDetailTask(open_invoice_id: String) : MerchantBaseTask<InvoiceHistoryDetailTask.RxService>() {
    init {
        formParams.put("open_invoice_id", open_invoice_id)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {

        val service: InvoiceHistoryDetailTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<InvoiceHistoryDetailModel>>(listener) as Subscriber<in MotherModel<InvoiceHistoryDetailModel>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        /**
         * Form encoding sends each formParams entry as a body field and each urlParams entry as a
         * query parameter, and the relative path is appended to BASE_HTTP_URL.
         */
        @FormUrlEncoded
        @POST("crm/mobile/invoice/openinvoicedetail")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<InvoiceHistoryDetailModel>>
    }

}
