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
 * Asks the user endpoint whether a coordinate falls in service range, keyed by city name.
 */
class AddressOutRangeTask(cityName: String, lng: String, lat: String, addressType: String) : MerchantBaseTask<AddressOutRangeTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/judgeopen")
        fun isOutRange(@QueryMap urlParams: Map<String, String?>
                       , @FieldMap formParams: Map<String, String?>): b_2<MotherModel<AddressOutRangeModel>>
    }

    /**
     * Fields are put before any request is built, because doRequestData reads the same form map.
     */
    init {
        getFormParams().put("city_name", cityName)
        // lng and lat are sent as the strings given, with no parsing or range check here.
        getFormParams().put("lng", lng)
        getFormParams().put("lat", lat)
        getFormParams().put("address_type", addressType)
    }

    override fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * Each call builds a service and posts the current form map, so fields added after
     * construction are also sent.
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
