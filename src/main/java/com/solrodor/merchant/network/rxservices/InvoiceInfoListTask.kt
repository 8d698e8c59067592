package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2 as TaskSubscriber
import com.solrodor.b.b.b as TaskListener
import com.solrodor.merchant.model.InvoiceInfoListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.a.b.a_2 as AndroidSchedulers
import rx.b_2 as Observable
import rx.e.d as Schedulers
import rx.i as Subscription

/**
 * Fetches one page of invoice profiles.
 */
class InvoiceInfoListTask(page_no: Int) :
        MerchantBaseTask<InvoiceInfoListTask.RxService>() {

    init {
        // Form fields are strings only, so the page number is sent as text, e.g. 2 becomes "2".
        formParams.put("page_no", page_no.toString())
    }

    /**
     * Always returns null; requests are made through doRequestData.
     */
    fun doRequestObservable(): Observable<*>? = null

    /**
     * The listener receives a MotherModel wrapping InvoiceInfoListModel on the Android main
     * thread.
     */
    override fun doRequestData(listener: TaskListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .b(Schedulers.b())
            .c(Schedulers.b())
            .a(AndroidSchedulers.a())
            .b(TaskSubscriber<MotherModel<InvoiceInfoListModel>>(listener))

    interface RxService {
        // POST with form fields, even though this is a read.
        @POST("crm/mobile/invoice/invoicelist") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<InvoiceInfoListModel>>
    }
}
