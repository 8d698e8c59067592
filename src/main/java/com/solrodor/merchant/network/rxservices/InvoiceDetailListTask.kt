package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.InvoiceDetailListModel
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
 * Lists orders by type, 20 items per page; the list task for developers uses 30.
 */
class InvoiceDetailListTask(type: String, page_no: Int) : MerchantBaseTask<InvoiceDetailListTask.RxService>() {
    init {
        formParams.put("type", type)
        // The page index is sent as given; the base it counts from is set by the server.
        formParams.put("page_no", page_no.toString())
        // The page size is fixed, so callers page only by page_no.
        formParams.put("page_size", "20")
    }

    override fun doRequestData(listener: b<*>): i {

        val service: InvoiceDetailListTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing here starts the request; disposing the returned subscription drops the
        // result.
        val subscription = service.getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<InvoiceDetailListModel>>)
        return subscription
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/invoice/getunopenorderlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<InvoiceDetailListModel>>
    }


}
