package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
import com.solrodor.merchant.model.CanselReasonModel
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
 * Fetches cancel reasons for an order from the individual endpoint; both ids are required by the
 * constructor.
 */
class CancelReasonNewSBTask(tcOrderId: String, userOrderId: String) : MerchantBaseTask<CancelReasonNewSBTask.RxService>() {

    /**
     * The interface returns CanselReasonModel, the same type as CancelReasonTask, so the two tasks
     * can share handlers.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getcancelreasonlist")
        fun getCancelReasonList(@QueryMap urlParams: Map<String, String?>
                , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<CanselReasonModel>>
    }

    /**
     * Both ids are sent; when one is empty, an empty string is still sent under its key.
     */
    init {
        getFormParams().put("tc_order_id", tcOrderId)
        getFormParams().put("user_order_id", userOrderId)
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    override fun doRequestData(listener: ResponseListener<*>?): i {
        val service = createService("https://merchant-api.example")
        return service
                .getCancelReasonList(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<CanselReasonModel>>(listener) as h<MotherModel<CanselReasonModel>> )
    }
}
