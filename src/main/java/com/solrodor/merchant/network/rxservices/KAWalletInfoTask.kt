package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.b_2
import rx.e.d
import rx.h
import rx.i

/**
 * Wallet info request with no form fields of its own, only what the base task provides.
 */
class KAWalletInfoTask : MerchantBaseTask<KAWalletInfoTask.RxService>() {

    interface RxService {
        /**
         * The method is named getAccountInfo, yet it posts to getwalletinfo.
         */
        @FormUrlEncoded
        @POST("crm/mobile/common/getwalletinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<WalletInfoModel>>
    }


    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * Because the listener is nullable, it is passed through unchecked into the
     * ResponseSubscriber.
     */
    override fun doRequestData(listener: ResponseListener<*>?): i {
        val service = createService("https://merchant-api.example")
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<WalletInfoModel>>(listener) as h<MotherModel<WalletInfoModel>>)
    }

}
