/*
 * Loads one page of the orders for a single open_invoice_id. The constructor puts that id and
 * page_no into the inherited formParams. doRequestData posts them with urlParams to
 * crm/mobile/invoice/getopenorderlist and decodes the reply as the same
 * MotherModel<InvoiceDetailListModel> that InvoiceDetailListTask uses. The result reaches the
 * listener on the Android main thread after the request runs on the IO scheduler.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.InvoiceDetailListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InvoiceHistoryDetailListTask(open_invoice_id: String, page_no: Int) : MerchantBaseTask<InvoiceHistoryDetailListTask.RxService>() {
    init {
        formParams.put("open_invoice_id", open_invoice_id)
        // No page_size is sent, unlike in InvoiceDetailListTask, so the page length is whatever
        // the server uses when that field is absent.
        formParams.put("page_no", page_no.toString())
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {

        val service: InvoiceHistoryDetailListTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<InvoiceDetailListModel>>(listener) as Subscriber<in MotherModel<InvoiceDetailListModel>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/invoice/getopenorderlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<InvoiceDetailListModel>>
    }


}
