package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.VoiceStatusModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.e.d
import rx.h
import rx.i

/**
 * The default of "" still sends shop_id, only with an empty value, so the server gets the key in
 * both cases.
 */
class VoiceStatusTask(shopId: String = "") : MerchantBaseTask<VoiceStatusTask.RxService>() {

    init {
        // This is the only form field this task adds.
        formParams.put("shop_id", shopId)
    }

    /**
     * The reply is a VoiceStatusModel; the update counterpart returns only a Boolean.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .getVoiceStatus(urlParams,formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<VoiceStatusModel>>)
    }
    fun doRequestObservable(): b_2<*>? {
        return null
    }
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/individual/getorderringstatus")
        fun getVoiceStatus(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String,String>): b_2<MotherModel<VoiceStatusModel>>
    }
}
