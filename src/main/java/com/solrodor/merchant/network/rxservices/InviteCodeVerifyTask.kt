package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.InviteCodeVerifyModel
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
 * Checks an invite code, which is sent under the same inviter_token key that IndividualSubmitTask
 * uses.
 */
class InviteCodeVerifyTask(inviteCode: String) : MerchantBaseTask<InviteCodeVerifyTask.RxService>() {

    init {
        // The code is passed through as given, with no trimming or empty check here.
        formParams.put("inviter_token", inviteCode)
    }

    override fun doRequestData(listener: b<*>?): i {
        val service: InviteCodeVerifyTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // Despite its name, cancelOrder posts to the invite-token check path.
        val subscription = service.cancelOrder(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<InviteCodeVerifyModel>>)
        return subscription
    }

    /**
     * Only subscription through doRequestData is supported; this always returns null.
     */
    override fun doRequestObservable(): b_2<*>? {
        return null
    }
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/checkinvitertoken")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<InviteCodeVerifyModel>>
    }

}
