package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.AuditInfoModel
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
 * @Description: 拉取信息审核失败理由
 */
class AuditResultInfoTask : MerchantBaseTask<AuditResultInfoTask.RxService>() {
    /**
     * Builds the call that fetches the audit failure reason. It sends only urlParams and
     * formParams, because this task adds no fields of its own.
     */
    override fun doRequestData(listener: com.solrodor.b.b.b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL).getAuditInfo(urlParams, formParams)
                .b(d.b()).c(d.b()).a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<AuditInfoModel>>(listener))
    }

    /**
     * Always returns null, because this task is driven only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * Retrofit interface. FormUrlEncoded is required here because the FieldMap values are sent as
     * a form body.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getverifyinfo")
        fun getAuditInfo(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<AuditInfoModel>>
    }
}
