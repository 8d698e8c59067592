package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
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
 * Cancels an order through the user endpoint; the response body is a plain String.
 */
class CancelOrderCustomerTask(tc_order_id: String, cancel_reason_id: String, user_order_id: String) : MerchantBaseTask<CancelOrderCustomerTask.RxService>() {

    /**
     * Same keys as CancelOrderNewSBTask, but the path and the response type differ.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/cancelorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String?>
                        , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<String>>
    }

    /**
     * Both order ids are sent together with the reason id; each is a non-null String, so an empty
     * value is still sent as a key.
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
     * Takes a non-null listener, unlike the tasks whose listener parameter is nullable.
     */
    override fun doRequestData(listener: ResponseListener<*>): i {
        val service = createService("https://merchant-api.example")
        return service
                .cancelOrder(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<String>>(listener) as h<MotherModel<String>>)
    }

}
