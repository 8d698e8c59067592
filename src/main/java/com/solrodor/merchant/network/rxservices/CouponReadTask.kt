package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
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
 * Marks coupons as read; coupon_ids is sent as one string, with any joining of several ids done by
 * the caller.
 */
class CouponReadTask(coupon_ids: String) : MerchantBaseTask<CouponReadTask.RxService>() {

    interface RxService {
        /**
         * The method is named getAccountInfo, yet it posts to setcouponread.
         */
        @FormUrlEncoded
        @POST("crm/mobile/marketing/setcouponread")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<Boolean>>
    }

    init {
        // Exactly one form field is sent, so the form body is never empty.
        getFormParams().put("coupon_ids", coupon_ids)
    }

    public override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * The result is a Boolean wrapped in MotherModel.
     */
    public override fun doRequestData(listener: ResponseListener<*>): i {
        val service = createService("https://merchant-api.example")
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<Boolean>>(listener) as h<MotherModel<Boolean>>)
    }

}
