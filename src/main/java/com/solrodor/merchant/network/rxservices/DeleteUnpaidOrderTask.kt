package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

import rx.b_2
import rx.e.d
import rx.i

/**
 * Only the process id identifies which unpaid order the server deletes.
 */
class DeleteUnpaidOrderTask(process_id: String) : MerchantBaseTask<DeleteUnpaidOrderTask.RxService>() {

    init {
        formParams["process_id"] = process_id
    }

    /**
     * The method called is cancelOrder, but its endpoint deletes the unpaid order.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    override fun doRequestObservable(): b_2<*>? = null

    /**
     * The reply body is typed as Any, so callers should rely only on the success or failure
     * status.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/deleteunpaidorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<Any>>
    }

}
