package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.FlashImgModel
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
 * Sends no form fields of its own, so the request carries only what the base task puts in
 * urlParams and formParams.
 */
class FlashImgTask : MerchantBaseTask<FlashImgTask.RxService>() {
    override fun doRequestData(listener: b<*>?): i {

        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // The method name does not match the flash-screen path it posts to.
        val subscription = service.getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<FlashImgModel>>)
        return subscription
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("/crm/mobile/common/flashscreen")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<FlashImgModel>>
    }
}
