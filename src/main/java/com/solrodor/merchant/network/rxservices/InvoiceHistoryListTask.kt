package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.InvoiceHistoryListModel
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
 * Lists opened invoices page by page, with no type filter.
 */
class InvoiceHistoryListTask(page_no: Int) : MerchantBaseTask<InvoiceHistoryListTask.RxService>() {
    init {
        // Only page_no is sent; with no page_size, the server picks how many items each page
        // holds.
        formParams.put("page_no", page_no.toString())
    }

    override fun doRequestData(listener: b<*>): i {

        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing starts the request; the returned handle cancels delivery to the listener.
        val subscription = service.getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<InvoiceHistoryListModel>>)
        return subscription
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/invoice/openinvoicelist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<InvoiceHistoryListModel>>
    }

}
