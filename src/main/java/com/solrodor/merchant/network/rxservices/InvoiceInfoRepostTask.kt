/*
 * Posts an open_invoice_id and a receive_email to the server's sendinvoiceagain path as a
 * form-encoded request and hands the MotherModel<Boolean> reply to a listener. Both values are
 * stored in formParams at construction. doRequestData sends them with urlParams through the
 * RxService from createService, running on an IO thread and delivering the result on the main
 * thread.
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

class InvoiceInfoRepostTask(open_invoice_id: String,
                            receive_email: String) :
        MerchantBaseTask<InvoiceInfoRepostTask.RxService>() {

    init {
        // The key here is open_invoice_id, not the invoice_id used by the delete and modify tasks,
        // so callers must pass the matching kind of id.
        formParams.put("open_invoice_id", open_invoice_id)
        formParams.put("receive_email", receive_email)
    }

    override fun doRequestObservable(): Observable<*>? = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))

    interface RxService {
        @POST("crm/mobile/invoice/sendinvoiceagain") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Boolean>>
    }
}
