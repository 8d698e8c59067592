/*
 * Fetches cashier information for one prepay bill. The constructor puts prepay_bill_id into the
 * inherited formParams. doRequestData then builds the Retrofit service against the current
 * BASE_HTTP_URL and posts urlParams as the query string and formParams as the form-encoded body.
 * The call runs on the IO scheduler, and the CashierMotherModel<CashierInfoModel> is delivered on
 * the Android main thread through a ResponseSubscriber wrapping the listener.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import com.evrario.lib_cashier_core.model.CashierInfoModel
import com.evrario.lib_cashier_core.network.CashierMotherModel
import com.evrario.lib_cashier_core.network.CashierNetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CashierInfoTask(prepay_bill_id: String) : CashierBaseTask<CashierInfoTask.RxService>() {

    init {
        formParams["prepay_bill_id"] = prepay_bill_id
    }

    interface RxService {
        @POST(CashierNetworkAPIs.URL_CASHIER_INFO)
        @FormUrlEncoded
        fun getCashierInfo(
            @QueryMap urlParams: MutableMap<String, String>,
            @FieldMap formParams: MutableMap<String, String>
        ): Observable<CashierMotherModel<CashierInfoModel>>
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(CashierNetworkAPIs.BASE_HTTP_URL)
            .getCashierInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so this task issues its request only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null
}
