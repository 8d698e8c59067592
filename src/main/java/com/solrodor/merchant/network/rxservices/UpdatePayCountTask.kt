package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.NoPwdResultCommonModel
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

class UpdatePayCountTask(count_id: String, pwd: String):
        MerchantBaseTask<UpdatePayCountTask.RxService>() {
    /**
     * The reply is a NoPwdResultCommonModel, not a Boolean like the other update tasks.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .updatePayCount(urlParams,formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<NoPwdResultCommonModel>>)
    }

    fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * This init block comes after the methods, but Kotlin runs it during construction, so
     * formParams is filled before doRequestData is called.
     */
    init {
        formParams.put("count_id",count_id)
        // The password is passed through getAESPwd first, so the raw pwd argument is never put
        // into the form map.
        formParams.put("pwd", getAESPwd(pwd))
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/modifynopwdpaynum")
        fun updatePayCount(@QueryMap urlParams: Map<String,String>,
                              @FieldMap formParams: Map<String,String>): b_2<MotherModel<NoPwdResultCommonModel>>
    }
}
