package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.NumListModel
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
 * 获取免密支付账户列表
 */
class PayNumListTask:
        MerchantBaseTask<PayNumListTask.RxService>() {

    /**
     * No init block adds form fields. The body contains only what the base task's form map already
     * holds.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getNumList(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    /**
     * Always returns null. Requests go only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * This is still declared form-encoded even though this class adds no fields itself. The result
     * is NumListModel wrapped in MotherModel.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getnopwdpaynumlist")
        fun getNumList(@QueryMap urlParams: Map<String, String>,
                            @FieldMap formParams: Map<String, String>): b_2<MotherModel<NumListModel>>
    }
}
