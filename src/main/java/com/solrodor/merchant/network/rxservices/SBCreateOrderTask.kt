/*
 * Submits an order to crm/mobile/individual/createorder and returns a
 * MotherModel<PublishOrderResultModel> through the listener. sender, receiver, order_detail and
 * marketing_detail arrive as ready-made strings, so the caller decides their format. The
 * constructor fills formParams once, and doRequestData then posts them off the main thread and
 * delivers the result on it.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class SBCreateOrderTask(city_name: String,
                        sender: String,
                        receiver: String,
                        order_detail: String,
                        marketing_detail: String = "",
                        order_third_from: String = "",
                        third_from_order_id: String = "",
                        thirdFromOrderType : String? = null)
    : MerchantBaseTask<SBCreateOrderTask.RxService>() {
    init {
        formParams.put("city_name", city_name)
        formParams.put("sender", sender)
        formParams.put("receiver", receiver)
        formParams.put("order_detail", order_detail)
        formParams.put("marketing_detail", marketing_detail)
        // order_third_from and third_from_order_id are always sent, as empty strings when they are
        // not given.
        formParams.put("order_third_from", order_third_from)
        formParams.put("third_from_order_id", third_from_order_id)
        // The type is added only when it is present. The !! cannot fail because isNullOrEmpty has
        // just ruled out null.
        if (!thirdFromOrderType.isNullOrEmpty()){
            formParams.put("third_from_order_type",thirdFromOrderType!!)
        }
        // This is merged last, so its keys override any of the same name above.
        formParams.putAll(cheatInfo())
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/createorder")
        fun createOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishOrderResultModel>>
    }

    /**
     * Returns null, so requests go only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>?  = null

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .createOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishOrderResultModel>>(listener))
    }
}
