package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.KAPublishShopListModel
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
 * The shop name acts as a filter and is sent even when empty; paging numbers become decimal
 * strings.
 */
class KAChooseShopListTask(supplier_id: String, shop_name: String,
                           page_no: Int, page_size: Int) : MerchantBaseTask<KAChooseShopListTask.RxService>() {

    init {
        formParams["supplier_id"] = supplier_id
        formParams["shop_name"] = shop_name
        formParams["page_no"] = page_no.toString()
        formParams["page_size"] = page_size.toString()
        // get_type is always fixed to the string "1"; callers cannot change it.
        formParams["get_type"] = "1"
    }

    /**
     * The method named getAccountInfo actually posts to the supplier shop list endpoint.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    override fun doRequestObservable(): b_2<*>? = null

    interface RxService {
        /**
         * The leading slash resolves from the host root, ignoring any path segment in the base
         * URL.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/supplier/getshoplistbysupplierid")
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): b_2<MotherModel<KAPublishShopListModel>>
    }

}
