package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.PublishInfoModel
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
 * An empty default still puts a city_name key in the form body, with an empty value, rather than
 * leaving it out.
 */
class CustomerPublishInfoTask(city_name:String = "") : MerchantBaseTask<CustomerPublishInfoTask.RxService>() {

    init {
        formParams["city_name"] = city_name
    }

    /**
     * The listener here is non-null, unlike the nullable one in the address and ads tasks.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    override fun doRequestObservable(): b_2<*>? = null

    /**
     * Returns account details parsed as PublishInfoModel, the same model CpublishInfoTask uses.
     */
    interface RxService {
        /**
         * 帐号与信息
         */
        @FormUrlEncoded
        @POST("crm/mobile/user/getuserinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): b_2<MotherModel<PublishInfoModel>>

    }

}
