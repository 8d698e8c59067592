/*
 * Requests account information from the wallet getwalletinfo endpoint and types the reply as
 * MotherModel<WalletInfoModel>, the same model that WalletInfoSBTask uses for its individual
 * endpoint. It adds no parameters of its own. doRequestData builds the service for
 * NetworkAPIs.BASE_HTTP_URL and sends the inherited urlParams and formParams as they are.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

// 获取账户信息
class WalletInfoTask: MerchantBaseTask<WalletInfoTask.RxService>() {

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The returned Subscription is the caller's handle for cancelling the call after it has
     * started.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val s = createService(NetworkAPIs.BASE_HTTP_URL).getAccountInfo(urlParams, formParams)
        // Work runs on the io scheduler; the listener is called on the Android main thread.
        return s.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ResponseSubscriber<MotherModel<WalletInfoModel>>(listener))
    }

    //所有接口可制定泛型
    interface RxService {
        /**
         * This is a form-encoded POST: urlParams go in the query string and formParams in the
         * body.
         */
        @POST("crm/mobile/wallet/getwalletinfo")
        @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: MutableMap<String, String>,
                           @FieldMap formParams: MutableMap<String, String>): Observable<MotherModel<WalletInfoModel>>//最外层用Observable包裹
    }

}
