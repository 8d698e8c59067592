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
 * Description:校验支付接口
 *
 */
class CheckPublishOrderPayTask(process_id: String) : MerchantBaseTask<CheckPublishOrderPayTask.RxService>() {

    /**
     * Only process_id is sent here. Use CheckPublishOrderPayCustomerTask when a pay_order_id is
     * also needed.
     */
    init {
        formParams.put("process_id", process_id)
    }

    override fun doRequestData(listener: com.solrodor.b.b.b<*>): i {
        // This posts to order/getpaystatus. The customer variant posts to user/getpaystatus, and
        // both parse into PayStatusModel.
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
        @POST("crm/mobile/order/getpaystatus")
        fun getPublishPayStatus(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): b_2<MotherModel<PayStatusModel>>

    }
}
