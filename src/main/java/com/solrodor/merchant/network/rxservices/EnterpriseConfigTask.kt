package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.EnterpriseConfigModel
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
 * The constructor argument busi_type is sent under the key business_type; an empty default still
 * sends that key.
 */
class EnterpriseConfigTask(busi_type: String = "") : MerchantBaseTask<EnterpriseConfigTask.RxService>() {

    init {
        formParams["business_type"] = busi_type
    }

    /**
     * The method is named cancelOrder but fetches configuration constants from getconst.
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
     * Declares its own service so the response parses as EnterpriseConfigModel.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getconst")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>): b_2<MotherModel<EnterpriseConfigModel>>
    }

}
