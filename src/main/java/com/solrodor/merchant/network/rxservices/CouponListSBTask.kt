/*
 * Posts a coupon list request for one type and page to crm/mobile/individual/getcouponlist and
 * hands the parsed MotherModel<CouponListModel> to a listener. The constructor fills formParams,
 * and doRequestData later sends them with urlParams, so the parameters are fixed once the task is
 * built.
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


class CouponListSBTask constructor(type: Int, page_no: Int) : MerchantBaseTask<CouponListSBTask.RxService>() {
    interface RxService {
        /**
         * FormUrlEncoded is required for FieldMap, so formParams travel in the request body while
         * urlParams go in the query string.
         */
        @FormUrlEncoded
        @POST("crm/mobile/individual/getcouponlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<CouponListModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        // The service is created per request.
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // The call runs and is unsubscribed on the io scheduler, results arrive on the main thread
        // through ResponseSubscriber, and the returned Subscription lets the caller cancel.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * Returns null, so this task is only run through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        formParams.put("type", type.toString())
        formParams.put("page_no", page_no.toString())
        // Merged last, so any type or page_no key returned by cheatInfo() replaces the values put
        // above.
        formParams.putAll(cheatInfo())
    }
}
