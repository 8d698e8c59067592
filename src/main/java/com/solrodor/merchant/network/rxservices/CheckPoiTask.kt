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
import rx.i

/**
 * desc 检测定位poi
 */
class CheckPoiTask(lat: Double, lng: Double) : MerchantBaseTask<CheckPoiTask.RxService>() {
    /**
     * Coordinates are sent as Double.toString output, so a value like 22.5 goes over the wire as
     * "22.5".
     */
    init {
        formParams.put("latitude", lat.toString())
        formParams.put("longitude", lng.toString())
    }

    override fun doRequestData(listener: com.solrodor.b.b.b<*>?): i {
        // The method is named getAddressList, but it posts to checkaoistatus and expects a Boolean
        // result.
        return createService(NetworkAPIs.BASE_HTTP_URL).getAddressList(urlParams, formParams)
                .b(d.b()).c(d.b()).a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<Boolean>>(listener))
    }

    /**
     * Always returns null, because this task is driven only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/shop/checkaoistatus")
        fun getAddressList(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<Boolean>>
    }
}
