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

class UpdateCodeTask(fetchCode:String,receiveCode:String): MerchantBaseTask<UpdateCodeTask.RxService>() {
    init {
        // The server names are pickup_code_open and complete_code_open, while the constructor
        // calls them fetchCode and receiveCode.
        formParams.put("pickup_code_open",fetchCode)
        formParams.put("complete_code_open",receiveCode)
    }

    /**
     * Both code flags are sent together, so changing one means sending the current value of the
     * other as well.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService<RxService>(NetworkAPIs.BASE_HTTP_URL)
                .updateSettingInfo(urlParams,formParams)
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
         * Both values are passed through exactly as given, with no conversion from Boolean.
         */
        @FormUrlEncoded
        @POST("crm/mobile/user/setpickcompletecode")
        fun updateSettingInfo(@QueryMap urlParams: Map<String,String>,
                                  @FieldMap formParams: Map<String,String>): b_2<MotherModel<Boolean>>
    }
}
