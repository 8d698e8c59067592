package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.InvoiceHistoryDetailModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.e.d
import rx.h
import rx.i

/**
 * Fetches the details of a single opened invoice by its id.
 */
class InvoiceHistoryDetailTask(open_invoice_id: String) : MerchantBaseTask<InvoiceHistoryDetailTask.RxService>() {
    init {
        // The id is sent unchanged; an empty id is not rejected here.
        formParams.put("open_invoice_id", open_invoice_id)
    }

    override fun doRequestData(listener: b<*>): i {

        val service: InvoiceHistoryDetailTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing starts the call; unsubscribing through the returned handle stops delivery to
        // the listener.
        val subscription = service.getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<InvoiceHistoryDetailModel>>)
        return subscription
    }

    /**
     * The observable path is not offered, so this always returns null.
     */
    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/invoice/openinvoicedetail")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<InvoiceHistoryDetailModel>>
    }

}
