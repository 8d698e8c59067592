/*
 * Fetches the Alipay info for a given type, process_id and card_id by POSTing them as form fields
 * to the getalipayinfo endpoint. The constructor fills formParams; urlParams already hold the
 * common params added by MerchantBaseTask. doRequestData then sends both maps and delivers the
 * parsed AliPayInfoModel to the listener on the Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.AliPayInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class AliPayInfoTask(type: Int, process_id: String, card_id: String) :
        MerchantBaseTask<AliPayInfoTask.RxService>() {
    companion object {
        const val TYPE_CHARGE = 2
        const val TYPE_ORDER = 1

        const val ALI_SDK_PAY_FLAG = 1
        const val ALI_SDK_AUTH_FLAG = 2
    }

    interface RxService {
        @POST("crm/mobile/user/getalipayinfo")
        @FormUrlEncoded
        fun getAddressList(
            @QueryMap urlParams: Map<String, String>,
            @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<AliPayInfoModel>>
    }

    /**
     * Superclass initialisation runs first, so by this point urlParams already carry the common
     * params and only the form body is added here.
     */
    init {
        formParams.put("type", type.toString())
        formParams.put("process_id", process_id)
        formParams.put("card_id", card_id)
    }

    /**
     * Returns null, so callers get no raw observable; the request is started by doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The network call is subscribed and unsubscribed on the IO scheduler and observed on the main
     * thread, so the listener can touch UI; the returned Subscription lets the caller cancel the
     * request.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<AliPayInfoModel>>(listener))
    }


}
