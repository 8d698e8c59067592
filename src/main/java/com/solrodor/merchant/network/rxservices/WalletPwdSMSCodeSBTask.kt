package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.SMSCodeModel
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
 * Adds no form fields of its own, so the request carries only what MerchantBaseTask puts in
 * urlParams and formParams.
 */
class WalletPwdSMSCodeSBTask: MerchantBaseTask<WalletPwdSMSCodeSBTask.RxService>() {
    /**
     * The listener receives a MotherModel<SMSCodeModel>, not Boolean like the other password
     * tasks.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<SMSCodeModel>>(listener))
    }
    fun doRequestObservable(): rx.b_2<*>? = null

    interface RxService {
        /**
         * Individual-account variant; the wallet variant posts to crm/mobile/wallet/getcode.
         */
        @POST("crm/mobile/individual/getcode")
        @FormUrlEncoded
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): b_2<MotherModel<SMSCodeModel>>
    }
}
