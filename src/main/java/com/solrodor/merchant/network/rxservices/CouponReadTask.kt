/*
 * Marks coupons as read by posting their ids to the marketing setcouponread endpoint and reading
 * back a MotherModel of Boolean. The ids arrive as one string and are sent as a single coupon_ids
 * form field, so any joining of several ids happens before construction. doRequestData sends the
 * form and URL parameters on the IO scheduler and delivers the result on the Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class CouponReadTask(coupon_ids: String) : MerchantBaseTask<CouponReadTask.RxService>() {

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/marketing/setcouponread")
        fun getAccountInfo(@QueryMap urlParams: Map<String, String?>
                           , @FieldMap formParams: Map<String, String?>): Observable<MotherModel<Boolean>>
    }

    init {
        getFormParams().put("coupon_ids", coupon_ids)
    }

    public override fun doRequestObservable(): Observable<*>? {
        return null
    }

    public override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
                .getAccountInfo(getUrlParams(), getFormParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Boolean>>(listener) as Subscriber<MotherModel<Boolean>>)
    }

}
