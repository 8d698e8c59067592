/*
 * Checks payment status for a process by posting only process_id to crm/mobile/order/getpaystatus;
 * the MotherModel<PayStatusModel> reply goes to a ResponseSubscriber built on the listener. The
 * request is subscribed on the io scheduler, and the listener is called on the Android main
 * thread.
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
 * Description:校验支付接口
 *
 */
class CheckPublishOrderPayTask(process_id: String) : MerchantBaseTask<CheckPublishOrderPayTask.RxService>() {

    init {
        // process_id is written once at construction; doRequestData reads it from formParams and
        // does not take it as an argument.
        formParams.put("process_id", process_id)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL).getPublishPayStatus(urlParams, formParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayStatusModel>>(listener))
    }


    /**
     * Returns null; the request can be made only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/getpaystatus")
        fun getPublishPayStatus(@QueryMap keyMap: Map<String, String>, @FieldMap fieldMap: Map<String, String>): Observable<MotherModel<PayStatusModel>>

    }
}
