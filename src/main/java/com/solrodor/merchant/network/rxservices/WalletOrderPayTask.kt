/*
 * Pays an order from the wallet through walletpayorder. At construction, the process id, the
 * prepay bill id and the wallet password, after getAESPwd, are placed in formParams. doRequestData
 * posts them on the IO scheduler and delivers a MotherModel<PayUrlModel> to the listener's
 * ResponseSubscriber on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class WalletOrderPayTask(process_id: String,prePayID:String,wallet_pwd:String): MerchantBaseTask<WalletOrderPayTask.RxService>() {


    /**
     * The raw wallet_pwd is never stored in the form; only getAESPwd's result is sent.
     */
    init {
        formParams.put("process_id",process_id)
        formParams.put("prepay_bill_id",prePayID)
        formParams.put("wallet_pwd",getAESPwd(wallet_pwd))
    }

    /**
     * Unlike most tasks in this package, this one takes a non-null listener.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams,formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PayUrlModel>>(listener) as Subscriber<in MotherModel<PayUrlModel>>)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    /**
     * The Retrofit method is named getAccountInfo but is bound to the walletpayorder path.
     */
    interface RxService{
        @FormUrlEncoded
        @POST("crm/mobile/wallet/walletpayorder")
        fun getAccountInfo(@QueryMap urlParams: Map<String,String>,
                           @FieldMap formParams: Map<String,String>): Observable<MotherModel<PayUrlModel>>
    }
}
