package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.NoPwdResultCommonModel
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
 * @Description: 关闭免密支付
 */
class CloseNoPwdTask(pwd: String) : MerchantBaseTask<CloseNoPwdTask.RxService>() {

    /**
     * The password is passed through getAESPwd before it is put in the form, so the raw pwd is
     * never placed in formParams.
     */
    init {
        formParams.put("pwd", getAESPwd(pwd))
    }

    /**
     * The response is parsed as NoPwdResultCommonModel, and the listener may be null.
     */
    override fun doRequestData(listener: b<*>?): i {
        return createService(NetworkAPIs.BASE_HTTP_URL).closeNoPwdPay(urlParams, formParams)
                .b(d.b()).c(d.b()).a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<NoPwdResultCommonModel>>(listener))
    }

    /**
     * Always returns null, because this task is driven only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/closenopwdpay")
        fun closeNoPwdPay(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<NoPwdResultCommonModel>>
    }
}
