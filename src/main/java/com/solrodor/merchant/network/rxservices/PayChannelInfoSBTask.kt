package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.PayChannelInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.i

/**
 * Pay channel lookup for the individual endpoint. tip_id defaults to an empty string, so the field
 * is always posted even when no tip is chosen.
 */
class PayChannelInfoSBTask(process_id: String, tip_id: String = "") : MerchantBaseTask<PayChannelInfoSBTask.RxService>() {
    /**
     * Always returns null; use doRequestData.
     */
    fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/individual/getpaychannel")
        fun getAddressList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<PayChannelInfoModel>>
    }

    init {
        formParams.put("process_id", process_id)
        formParams.put("tip_id", tip_id)
    }

    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .b(rx.e.d.b())
                .c(rx.e.d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<PayChannelInfoModel>>(listener))
    }
}
