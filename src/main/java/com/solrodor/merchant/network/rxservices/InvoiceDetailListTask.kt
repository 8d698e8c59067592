/*
 * Loads one page of an invoice order list filtered by type. The constructor puts type, page_no and
 * a fixed page_size into the inherited formParams. doRequestData posts them with urlParams to
 * crm/mobile/invoice/getunopenorderlist and runs the call on the IO scheduler. The listener then
 * receives MotherModel<InvoiceDetailListModel> on the Android main thread.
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

class InvoiceDetailListTask(type: String, page_no: Int) : MerchantBaseTask<InvoiceDetailListTask.RxService>() {
    init {
        formParams.put("type", type)
        formParams.put("page_no", page_no.toString())
        // Pages hold 20 rows here, unlike the 30 used by DeveloperListTask, and page_no is sent as
        // its decimal string, so 1 becomes "1".
        formParams.put("page_size", "20")
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {

        val service: InvoiceDetailListTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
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
        @POST("crm/mobile/invoice/getunopenorderlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<InvoiceDetailListModel>>
    }


}
