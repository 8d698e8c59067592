/*
 * Queries the status of a payment order by posting process_id and pay_order_id to
 * crm/mobile/user/getpaystatus, and passes the MotherModel<PayStatusModel> reply to the listener
 * on the main thread. It uses the same reply type as CheckPublishOrderPayTask, but a user-path
 * endpoint and an extra pay_order_id field.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.PayStatusModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Description:支付状态验证接口
 *
 */
class CheckPublishOrderPayCustomerTask(process_id: String, pay_order_id: String) : MerchantBaseTask<CheckPublishOrderPayCustomerTask.RxService>() {

    /**
     * Both values are put into formParams as given, with no empty check, so an empty pay_order_id
     * is still sent as a field.
     */
    init {
        formParams.put("process_id", process_id)
        formParams.put("pay_order_id", pay_order_id)
    }

    /**
     * The listener parameter here is non-null, unlike the tasks in this document that take
     * OnSubscriberListener<*>?.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).getPublishPayStatus(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayStatusModel>>(listener))
    }


    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getpaystatus")
        fun getPublishPayStatus(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<PayStatusModel>>

    }
}
