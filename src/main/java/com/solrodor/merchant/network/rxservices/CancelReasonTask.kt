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
 * Common-endpoint counterpart of CancelReasonNewSBTask, with identical fields and response type.
 */
class CancelReasonTask(tcOrderId: String, userOrderId: String) : MerchantBaseTask<CancelReasonTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/common/getcancelreasonlist")
        fun getCancelReasonList(@QueryMap urlParams: Map<String, String?>
                , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<CanselReasonModel>>
    }

    /**
     * The key names follow the server's snake_case names, not the camelCase constructor
     * parameters.
     */
    init {
        getFormParams().put("tc_order_id", tcOrderId)
        getFormParams().put("user_order_id", userOrderId)
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * Builds the service against the same base URL used by every task in this package.
     */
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
