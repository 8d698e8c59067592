package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2 as TaskSubscriber
import com.solrodor.b.b.b as TaskListener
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
 * Deletes one invoice profile, identified only by invoice_id.
 */
class InvoiceInfoDelTask(invoice_id: String) :
        MerchantBaseTask<InvoiceInfoDelTask.RxService>() {

    init {
        formParams.put("invoice_id", invoice_id)
    }

    /**
     * Always returns null; requests are made through doRequestData.
     */
    fun doRequestObservable(): Observable<*>? = null

    /**
     * Results arrive on the Android main thread, so the listener can update the UI directly.
     */
    override fun doRequestData(listener: TaskListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
            .b(Schedulers.b())
            .c(Schedulers.b())
            .a(AndroidSchedulers.a())
            .b(TaskSubscriber<MotherModel<Boolean>>(listener))

    interface RxService {
        // Same method name as the other tasks, but this interface is bound to the delete path.
        @POST("crm/mobile/invoice/deleteinvoice") @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<Boolean>>
    }
}
