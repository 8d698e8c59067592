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
 * 绑定开发者接口
 */
class BindDeveloperTask(newappId: String, appId: String) : MerchantBaseTask<BindDeveloperTask.RxService>() {

    /**
     * Both ids are always sent, even when empty, and the server receives them under these exact
     * field names.
     */
    init {
        formParams.put("new_app_id", newappId)
        formParams.put("app_id", appId)
    }

    /**
     * Result type is nullable Boolean, so the listener must handle a missing result.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL).bindDeveloper(urlParams, formParams)
                .b(d.b()).c(d.b()).a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<Boolean?>>(listener))
    }

    /**
     * Always returns null, because this task is driven only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/binddeveloper")
        fun bindDeveloper(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<Boolean?>>
    }
}
