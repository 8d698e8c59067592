package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.OrderDetailCustomerModel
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
 * All three identifiers are always sent, even when empty, so the server sees every key.
 */
class OrderDetailCustomerTask(tc_order_id: String, user_order_id: String, info_type: String) : MerchantBaseTask<OrderDetailCustomerTask.RxService>() {

    init {
        formParams["tc_order_id"] = tc_order_id
        formParams["user_order_id"] = user_order_id
        formParams["info_type"] = info_type
    }

    /**
     * Delivers the order detail through the listener wrapper using the shared scheduler chain.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getOrderDetail(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    override fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        /**
         * This endpoint is absolute from the host root and sits under /na rather than crm/mobile,
         * unlike most of these tasks.
         */
        @FormUrlEncoded
        @POST("/na/order/getorderinfo")
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<OrderDetailCustomerModel>>
    }

}
