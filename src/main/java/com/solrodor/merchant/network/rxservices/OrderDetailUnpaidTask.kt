/*
 * Posts a process_id to the getunpaidorderinfo path as a form-encoded request and hands the reply,
 * parsed as MotherModel<OrderDetailModel>, to a listener. The id is put into formParams at
 * construction. doRequestData sends it with urlParams through the RxService from createService,
 * running on an IO thread and delivering the result on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OrderDetailUnpaidTask(process_id: String) :
        MerchantBaseTask<OrderDetailUnpaidTask.RxService>() {

    init {
        // process_id is the single field this task adds, and it is sent unchanged, with no check
        // for blank values.
        formParams.put("process_id", process_id)
    }

    override fun doRequestObservable(): Observable<*>? = null

    /**
     * Here the listener is non-null, unlike in OCRPhotoResultTask and OpenNoPwdTask. It is wrapped
     * in a ResponseSubscriber typed for the order-detail reply.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getOrderDetail(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<OrderDetailModel>>(listener))

    interface RxService {
        @POST("crm/mobile/order/getunpaidorderinfo") @FormUrlEncoded
        fun getOrderDetail(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OrderDetailModel>>
    }
}
