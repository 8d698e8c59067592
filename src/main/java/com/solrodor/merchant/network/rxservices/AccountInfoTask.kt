package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
import com.solrodor.merchant.model.AccountInfoModel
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
 * Fetches account info with no form fields of its own, so the request carries only what the base
 * task puts in its URL and form maps.
 */
class AccountInfoTask : MerchantBaseTask<AccountInfoTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/account/getuserinfo")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<AccountInfoModel>>
    }

    /**
     * Returns null; this task issues its request through doRequestData.
     */
    public override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * The listener is wrapped in a ResponseSubscriber; the cast to h is needed because of its
     * declared type.
     */
    public override fun doRequestData(listener: ResponseListener<*>): i {
        // The base URL is passed again on every call, so the service is built per request.
        val service = createService("https://merchant-api.example")
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<AccountInfoModel>>(listener) as h<MotherModel<AccountInfoModel>>)
    }

}
