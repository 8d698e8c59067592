package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.AdsInfoModel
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
 * The city name is sent as given, with no trimming or empty check, so the server decides what an
 * empty city means.
 */
class AdsTask(cityName: String) : MerchantBaseTask<AdsTask.RxService>() {

    init {
        formParams["city_name"] = cityName
    }

    /**
     * Uses the same scheduler chain as the other tasks before handing results to the listener
     * wrapper.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAds(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    /**
     * No observable form exists, so callers must use the listener path.
     */
    override fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/homepageadsshow")
        fun getAds(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<AdsInfoModel>>
    }

}
