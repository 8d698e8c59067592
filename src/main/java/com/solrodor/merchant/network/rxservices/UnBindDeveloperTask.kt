package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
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
 * appId is the only field this task adds, sent as app_id.
 */
class UnBindDeveloperTask(appId:String) : MerchantBaseTask<UnBindDeveloperTask.RxService>() {
    init {
        formParams.put("app_id", appId)
    }

    /**
     * The reply carries only a Boolean, so callers get success or failure and no updated state.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .unBindDeveloper(urlParams,formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<Boolean>>)
    }

    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService{
        /**
         * The endpoint path has no leading slash, so it is resolved under the path of
         * BASE_HTTP_URL.
         */
        @FormUrlEncoded
        @POST("crm/mobile/individual/unbinddeveloper")
        fun unBindDeveloper(@QueryMap urlParams: Map<String,String>,
                              @FieldMap formParams: Map<String,String>): b_2<MotherModel<Boolean>>
    }
}
