package com.solrodor.merchant.network.rxservices

import com.solrodor.network.callback.ResponseListener
import com.solrodor.network.callback.ResponseSubscriber
import com.solrodor.merchant.model.AddressOutRangeModel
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
 * Same request shape as AddressOutRangeTask, but posted to the individual endpoint and keyed by
 * "shop_id" rather than "city_name".
 */
class AddressOutRangeSBTask(cityName: String, lng: String, lat: String, addressType: String) : MerchantBaseTask<AddressOutRangeSBTask.RxService>() {

    /**
     * FormUrlEncoded requires at least one field, and the init block always puts four.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/judgeopen")
        fun isOutRange(@QueryMap urlParams: Map<String, String?>
                       , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<AddressOutRangeModel>>
    }

    init {
        // The cityName argument is sent under the "shop_id" key
        getFormParams().put("shop_id", cityName)
        // All four values are non-null Strings, so each key is always present in the form body.
        getFormParams().put("lng", lng)
        getFormParams().put("lat", lat)
        getFormParams().put("address_type", addressType)
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * The listener is nullable here, unlike in the account info and order cancel tasks.
     */
    override fun doRequestData(listener: ResponseListener<*>?): i {
        val service = createService("https://merchant-api.example")
        return service
                .isOutRange(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(ResponseSubscriber<MotherModel<AddressOutRangeModel>>(listener) as h<MotherModel<AddressOutRangeModel>>)
    }

}
