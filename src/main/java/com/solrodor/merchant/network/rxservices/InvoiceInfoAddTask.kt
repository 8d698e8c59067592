/*
 * Sends the details of a new invoice record to the server as a form-encoded POST and hands the
 * reply, parsed as MotherModel<Boolean>, to a listener. The constructor copies its nine string
 * arguments into the inherited formParams map. doRequestData later passes that map and urlParams
 * to the RxService returned by createService. The call runs on an IO thread and its result arrives
 * on the Android main thread, so every field is already set before any request is made.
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

class InvoiceInfoAddTask(invoice_type: String,
                         invoice_name: String,
                         receive_phone: String,
                         receive_email: String,
                         invoice_code: String,
                         company_address: String,
                         company_phone: String,
                         bank: String,
                         bank_account: String) :
        MerchantBaseTask<InvoiceInfoAddTask.RxService>() {

    /**
     * Each argument becomes one form field under its own name; the keys are distinct, so no put
     * overwrites another.
     */
    init {
        formParams.put("invoice_type", invoice_type)
        formParams.put("invoice_name", invoice_name)
        formParams.put("receive_phone", receive_phone)
        formParams.put("receive_email", receive_email)
        formParams.put("invoice_code", invoice_code)
        formParams.put("company_address", company_address)
        formParams.put("company_phone", company_phone)
        formParams.put("bank", bank)
        formParams.put("bank_account", bank_account)
    }

    /**
     * Supplies no observable; this task makes its request only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

    /**
     * subscribeOn starts the POST on an IO thread, and unsubscribeOn runs cancellation there too.
     * observeOn moves results to the main thread, where ResponseSubscriber calls the listener.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener))

    interface RxService {
        // Retrofit sends urlParams as query parameters and formParams as the form-encoded body.
        @POST("crm/mobile/invoice/addinvoice") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Boolean>>
    }
}
