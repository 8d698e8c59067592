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

class UploadTask(imei: String): MerchantBaseTask<UploadTask.RxService>() {

    init {
        // imei is sent as given, with no empty check.
        formParams.put("imei", imei)
        // idfa is always sent as an empty field, never omitted.
        formParams.put("idfa", "")
    }

    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .uploadDeviceInfo(urlParams,formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<Any>>)
    }

    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService{
        @FormUrlEncoded
        @POST("/crm/mobile/user/recorddeviceinfo")
        fun uploadDeviceInfo(@QueryMap urlParams: Map<String,String>,
                                               @FieldMap formParams: Map<String,String>): b_2<MotherModel<Any>>
    }
}
