package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2
import com.solrodor.b.b.b
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PayUrlModel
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
 * 获取支付链接
 */
class PayUrlCustomerTask( process_id: String, channel_id: String):
        MerchantBaseTask<PayUrlCustomerTask.RxService>() {

    /**
     * The listener here is non-null, unlike the nullable listener in the order list tasks. The
     * service method is named cancelOrder but posts to getpayurl.
     */
    override fun doRequestData(listener: b<*>): i {
        return createService(NetworkAPIs.BASE_HTTP_URL).cancelOrder(getUrlParams(), getFormParams())
                .b(d.b())
                .c(d.b())
                .a(rx.a.b.a_2.a())
                .b(a_2(listener))
    }

    /**
     * Always returns null.
     */
    fun doRequestObservable(): b_2<*>? {
        return null
    }

    /**
     * cheatInfo is merged after process_id and channel_id. Because putAll replaces existing keys,
     * any key it shares with those two wins over the constructor values.
     */
    init {
        getFormParams().put("process_id", process_id)
        getFormParams().put("channel_id", channel_id)
        getFormParams().putAll(cheatInfo())
    }

    /**
     * The same PayUrlModel response is used as in PayUrlTask, but on the user path instead of the
     * order path.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getpayurl")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>,
                        @FieldMap formParams: Map<String, String>): b_2<MotherModel<PayUrlModel>>
    }
}
