package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.AddressListModel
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
 * Both paging values are sent as decimal strings because form fields only carry strings.
 */
class AddressListTask(page_no: Int, page_size: Int) : MerchantBaseTask<AddressListTask.RxService>() {

    init {
        formParams["page_no"] = page_no.toString()
        formParams["page_size"] = page_size.toString()
    }

    /**
     * Returns the subscription handle so the caller can unsubscribe and drop the listener if the
     * screen closes before the reply arrives.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    /**
     * Only the listener path is supported here; callers asking for a bare observable get null.
     */
    override fun doRequestObservable(): b_2<*>? = null

    /**
     * Query map and form map come from the base task, so shared parameters ride along without
     * being named here.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/shop/getcomaddresslist")
        fun getAddressList(@QueryMap urlParams:Map<String,String>,@FieldMap formParams: Map<String, String>):b_2<MotherModel<AddressListModel>>

    }

}
