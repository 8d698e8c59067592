/*
 * Requests one page of the invoice history list. Only page_no is set in the inherited formParams.
 * doRequestData posts it with urlParams to crm/mobile/invoice/openinvoicelist and runs the request
 * on the IO scheduler. The listener receives MotherModel<InvoiceHistoryListModel> on the Android
 * main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.InvoiceHistoryListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InvoiceHistoryListTask(page_no: Int) : MerchantBaseTask<InvoiceHistoryListTask.RxService>() {
    init {
        // page_no is the only field this task adds, so any page size comes from the server. The
        // value is fixed at construction, so each page needs a new task.
        formParams.put("page_no", page_no.toString())
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {

        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<InvoiceHistoryListModel>>(listener) as Subscriber<in MotherModel<InvoiceHistoryListModel>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/invoice/openinvoicelist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<InvoiceHistoryListModel>>
    }

}
