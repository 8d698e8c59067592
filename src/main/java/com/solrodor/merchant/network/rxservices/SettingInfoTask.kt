package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.SettingInfoModel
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
 * Takes no arguments, so the form body holds only what the base task puts into formParams.
 */
class SettingInfoTask(): MerchantBaseTask<SettingInfoTask.RxService>() {
    /**
     * The listener may be null here and is passed on as is; the cast expects it to accept
     * MotherModel<SettingInfoModel>.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .getSettingInfo(urlParams,formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<SettingInfoModel>>)
    }

    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService{
        /**
         * FormUrlEncoded requires the FieldMap below; urlParams go into the query string instead.
         */
        @FormUrlEncoded
        @POST("crm/mobile/user/getsetuplist")
        fun getSettingInfo(@QueryMap urlParams: Map<String,String>,
                                  @FieldMap formParams: Map<String,String>): b_2<MotherModel<SettingInfoModel>>
    }
}
