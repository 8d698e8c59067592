package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.DeveloperListModel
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
 * Loads one page of the developer list; the page size is fixed at 30 items per page.
 */
class DeveloperListTask(pageNo: Int) : MerchantBaseTask<DeveloperListTask.RxService>() {

    init {
        // The page number is sent exactly as given, with no check for zero or negative values.
        formParams.put("page_no", pageNo.toString())
        formParams.put("page_size", "30")
    }

    override fun doRequestData(listener: b<*>?): i {
        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribing starts the request, and the returned subscription is what a caller can
        // unsubscribe from.
        val subscription = service.getDeveloperList(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener) as h<in MotherModel<DeveloperListModel>>)
        return subscription
    }

    override fun doRequestObservable(): b_2<*>? {
        // This task only offers the subscribe path; it never returns an observable.
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getdeveloperlist")
        fun getDeveloperList(@QueryMap urlParams: Map<String, String>,
                          @FieldMap formParams: Map<String, String>)
                : b_2<MotherModel<DeveloperListModel>>
    }

}
