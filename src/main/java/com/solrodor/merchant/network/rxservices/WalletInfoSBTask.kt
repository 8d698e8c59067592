package com.solrodor.merchant.network.rxservices

import com.solrodor.common.network.ResponseListener
import com.solrodor.common.network.ResponseSubscriber
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Sends no extra form fields of its own, only what the base task puts in urlParams and formParams.
 */
class WalletInfoSBTask: MerchantBaseTask<WalletInfoSBTask.RxService>() {
    override fun doRequestObservable(): Observable<*>? {
        // Null; doRequestData performs the actual call.
        return null
    }

    override fun doRequestData(listener: ResponseListener<*>): Subscription {
        val s = createService("https://merchant-api.example").getAccountInfo(urlParams, formParams)
        // Result delivery is switched to the Android main thread before ResponseSubscriber
        // forwards it to the listener.
        return s.b(Schedulers.b()).c(Schedulers.b()).a(rx.android.schedulers.AndroidSchedulers.mainThread()).b(
                ResponseSubscriber<MotherModel<WalletInfoModel>>(listener))
    }

    //所有接口可制定泛型
    interface RxService {
        /**
         * Posts to the individual path, unlike WalletInfoTask, yet both parse into the same
         * WalletInfoModel.
         */
        @POST("crm/mobile/individual/getwalletinfo")
        @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: MutableMap<String, String>,
                           @FieldMap formParams: MutableMap<String, String>): Observable<MotherModel<WalletInfoModel>>//最外层用Observable包裹
    }

}
