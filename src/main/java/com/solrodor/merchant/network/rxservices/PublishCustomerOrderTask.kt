package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.i

/**
 * Creates a user order. Both optional detail fields default to an empty string and are still
 * posted.
 */
class PublishCustomerOrderTask(city_name: String, sender: String, receiver: String, order_detail: String,
                               monthcard_detail: String = "", marketing_detail: String = "") : MerchantBaseTask<PublishCustomerOrderTask.RxService>() {
    /**
     * Always returns null; use doRequestData.
     */
    fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        /**
         * The interface method is named cancelOrder, but it posts to createorder.
         */
        @FormUrlEncoded
        @POST("crm/mobile/user/createorder")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<PublishOrderResultModel>>
    }

    init {
        formParams.put("city_name", city_name)
        formParams.put("sender", sender)
        formParams.put("receiver", receiver)
        formParams.put("order_detail", order_detail)
        formParams.put("monthcard_detail", monthcard_detail)

        formParams.put("marketing_detail", marketing_detail)
        // Added last, so any key returned by cheatInfo() that repeats one above replaces the
        // earlier value.
        formParams.putAll(cheatInfo())
    }

    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .b(rx.e.d.b())
                .c(rx.e.d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<PublishOrderResultModel>>(listener))
    }
}
