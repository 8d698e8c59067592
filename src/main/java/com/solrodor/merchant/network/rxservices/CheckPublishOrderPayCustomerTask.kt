package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.model.PayStatusModel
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
 * Description:支付状态验证接口
 *
 */
class CheckPublishOrderPayCustomerTask(process_id: String, pay_order_id: String) : MerchantBaseTask<CheckPublishOrderPayCustomerTask.RxService>() {

    /**
     * Both ids are required. The pay_order_id ties the check to a single payment of the process.
     */
    init {
        formParams.put("process_id", process_id)
        formParams.put("pay_order_id", pay_order_id)
    }

    override fun doRequestData(listener: com.solrodor.b.b.b<*>): i {
        // This hits the user getpaystatus endpoint, unlike CheckPublishOrderPayTask, which uses
        // the order path with the same response model.
        return createService(NetworkAPIs.BASE_HTTP_URL).getPublishPayStatus(urlParams, formParams)
                .b(d.b()).c(d.b()).a(rx.a.b.a_2.a())
                .b(a_2<MotherModel<PayStatusModel>>(listener))
    }


    /**
     * Always returns null, because this task is driven only through doRequestData.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getpaystatus")
        fun getPublishPayStatus(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<PayStatusModel>>

    }
}
