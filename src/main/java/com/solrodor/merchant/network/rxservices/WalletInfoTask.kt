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

// 获取账户信息
class WalletInfoTask: MerchantBaseTask<WalletInfoTask.RxService>() {

    override fun doRequestObservable(): Observable<*>? {
        // Null; the request goes through doRequestData.
        return null
    }

    override fun doRequestData(listener: ResponseListener<*>): Subscription {
        val s = createService("https://merchant-api.example").getAccountInfo(urlParams, formParams)
        // Work runs on the b() scheduler; the listener is called on the Android main thread.
        return s.b(Schedulers.b()).c(Schedulers.b()).a(rx.android.schedulers.AndroidSchedulers.mainThread()).b(
                ResponseSubscriber<MotherModel<WalletInfoModel>>(listener))
    }

    //所有接口可制定泛型
    interface RxService {
        /**
         * Posts to the wallet path; the response shape matches WalletInfoSBTask.
         */
        @POST("crm/mobile/wallet/getwalletinfo")
        @FormUrlEncoded
        fun getAccountInfo(@QueryMap urlParams: MutableMap<String, String>,
                           @FieldMap formParams: MutableMap<String, String>): Observable<MotherModel<WalletInfoModel>>//最外层用Observable包裹
    }

}
