package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
import com.solrodor.merchant.model.CancelOrderResponseModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.e.d
import rx.h
import rx.i

/**
 * Cancels through the individual endpoint; the response parses into CancelOrderResponseModel, not
 * String.
 */
class CancelOrderNewSBTask(tc_order_id: String, cancel_reason_id: String, user_order_id: String) : MerchantBaseTask<CancelOrderNewSBTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/cancelorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String?>
                        , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<CancelOrderResponseModel>>
    }

    /**
     * The keys must match CancelOrderCustomerTask's, because the server fields are named the same.
     */
    init {
        getFormParams().put("tc_order_id", tc_order_id)
        getFormParams().put("cancel_reason_id", cancel_reason_id)
        getFormParams().put("user_order_id", user_order_id)
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * Changing the response type here also means changing the generic on the RxService return and
     * on the subscriber cast.
     */
    override fun doRequestData(listener: ResponseListener<*>): i {
        val service = createService("https://merchant-api.example")
        return service
                .cancelOrder(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<CancelOrderResponseModel>>(listener) as h<MotherModel<CancelOrderResponseModel>>)
    }

}
