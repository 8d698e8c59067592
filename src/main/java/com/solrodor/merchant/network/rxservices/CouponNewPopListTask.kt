/*
 * Fetches coupons from the same marketing getcouponlist endpoint, but with no constructor
 * arguments: every instance asks for type "4" on page "1". The parsed MotherModel<CouponListModel>
 * reaches the listener through doRequestData, which sends the formParams built at construction
 * together with urlParams.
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


class CouponNewPopListTask : MerchantBaseTask<CouponNewPopListTask.RxService>() {
    interface RxService {
        /**
         * FormUrlEncoded pairs with FieldMap so formParams become body fields; urlParams become
         * query parameters.
         */
        @FormUrlEncoded
        @POST("crm/mobile/marketing/getcouponlist")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String>,
                           @FieldMap formParams: Map<String, String>): Observable<MotherModel<CouponListModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        // Subscribes on io, unsubscribes on io and observes on the main thread, so the listener
        // can touch views directly.
        return service.getAccountInfo(urlParams, formParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        ResponseSubscriber(listener)
                )
    }

    /**
     * Null here means the request can only be started via doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    init {
        // Both values are literals, so paging beyond the first page is not possible with this
        // task.
        formParams.put("type", "4")
        formParams.put("page_no", "1")
        // Added last, so any type or page_no entry from cheatInfo() overrides the literals above.
        formParams.putAll(cheatInfo())
    }
}
