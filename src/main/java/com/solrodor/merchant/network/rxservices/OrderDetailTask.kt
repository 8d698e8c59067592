package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.i

/**
 * Fetches order detail from the order endpoint, keyed by order id and process id, both sent
 * verbatim as form fields.
 */
class OrderDetailTask(order_id: String, processId: String) : MerchantBaseTask<OrderDetailTask.RxService>() {
    /**
     * Always returns null; callers must use doRequestData.
     */
    fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/order/getorderinfo")
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<OrderDetailModel>>
    }

    init {
        formParams.put("order_id", order_id)
        // The constructor's processId is posted under the snake-case key the endpoint expects.
        formParams.put("process_id", processId)
    }

    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderDetail(urlParams, formParams)
                .b(rx.e.d.b())
                .c(rx.e.d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<OrderDetailModel>>(listener))
    }
}
