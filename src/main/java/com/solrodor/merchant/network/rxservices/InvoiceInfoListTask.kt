/*
 * Requests one page of invoice records with a form-encoded POST and passes the reply, parsed as
 * MotherModel<InvoiceInfoListModel>, to a listener. The page number is fixed as a form field at
 * construction, so each page needs a new task. doRequestData then runs the call on an IO thread
 * and delivers the result on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.InvoiceInfoListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class InvoiceInfoListTask(page_no: Int) :
        MerchantBaseTask<InvoiceInfoListTask.RxService>() {

    init {
        // The Int is sent as decimal text, so page 3 becomes "3". No range check is made here, so
        // 0 or a negative number is sent as given.
        formParams.put("page_no", page_no.toString())
    }

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<InvoiceInfoListModel>>(listener))

    interface RxService {
        @POST("crm/mobile/invoice/invoicelist") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<InvoiceInfoListModel>>
    }
}
