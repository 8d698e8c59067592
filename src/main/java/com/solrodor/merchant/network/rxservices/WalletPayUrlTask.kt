/*
 * Sends a form-encoded POST to crm/mobile/wallet/getwalletpayurl with a card id and a channel id,
 * and hands the parsed WalletPayUrlModel response to a listener on the Android main thread. The
 * constructor puts both ids into the inherited formParams. doRequestData then builds the Retrofit
 * service from RxService and runs the call, while doRequestObservable offers no observable form of
 * the request.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.WalletPayUrlModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 获取收银链接接口
 */

class WalletPayUrlTask(card_id: String, channel_id: String) : MerchantBaseTask<WalletPayUrlTask.RxService>() {

    init {

        // Both ids travel in the form body, not the query string; this class adds nothing to
        // urlParams.
        formParams["card_id"] = card_id
        formParams["channel_id"] = channel_id

    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {

        val rxService = createService(NetworkAPIs.BASE_HTTP_URL)

        // The request runs on the io scheduler and its result is observed on the main thread, so
        // the listener may touch views; the returned Subscription is what cancels it.
        return rxService.getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<*>>(listener))
    }


    override fun doRequestObservable(): Observable<*>? {

       return null
    }


    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/wallet/getwalletpayurl")
        fun getAccountInfo(@QueryMap queryMap: Map<String, String>, @FieldMap params: Map<String, String>): Observable<MotherModel<WalletPayUrlModel>>

    }
}
