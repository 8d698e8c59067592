/*
 * Requests one page of coupons of a given type from crm/mobile/marketing/getcouponlist and
 * delivers the parsed MotherModel<CouponListModel> to a listener. The constructor builds
 * formParams once, and doRequestData sends them with urlParams when the request is started.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.network.MotherModel

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class CouponListTask constructor(type: Int, page_no: Int) : MerchantBaseTask<CouponListTask.RxService>() {
    interface RxService {
        /**
         * The form encoding lets FieldMap put formParams in the POST body, while QueryMap appends
         * urlParams to the URL.
         */
        @FormUrlEncoded
        @POST("crm/mobile/marketing/getcouponlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<CouponListModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // Network work and unsubscription happen on the io scheduler; the listener, wrapped in
        // ResponseSubscriber, is called on the Android main thread.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * No bare observable is offered; callers must use doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        // The type and page are sent as decimal strings, for example type 3 and page 2 become "3"
        // and "2".
        formParams.put("type", type.toString())
        formParams.put("page_no", page_no.toString())
        // Put after type and page_no, so same-named keys from cheatInfo() win.
        formParams.putAll(cheatInfo())
    }
}
