/*
 * Requests pay parameters for a prepay bill with a chosen pay method. The form fields
 * prepay_bill_id, pay_method and a derived service_type are set at construction. doRequestData
 * posts them with urlParams to URL_GET_PAY_PARAMS on the IO scheduler and returns the
 * CashierMotherModel<CashierPayParamsModel> on the Android main thread.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.model.CashierPayParamsModel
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

class CashierPayParamsTask(prepay_bill_id: String, pay_method: String) : CashierBaseTask<CashierPayParamsTask.RxService>() {
    interface RxService {
        @POST(CashierNetworkAPIs.URL_GET_PAY_PARAMS)
        @FormUrlEncoded
        fun getCashierInfo(
            @QueryMap urlParams: MutableMap<String, String>,
            @FieldMap formParams: MutableMap<String, String>
        ): Observable<CashierMotherModel<CashierPayParamsModel>>
    }

    init {
        formParams["prepay_bill_id"] = prepay_bill_id
        formParams["pay_method"] = pay_method
        // service_type is "H5" only when pay_method equals CashierPayType.SfPay.payType by string
        // equality, and any other value yields "APP". This rule matches CashierVerifySignDataTask,
        // so both requests send the same service_type for a given method; changing one without the
        // other would make them disagree.
        formParams["service_type"] = if (pay_method == CashierPayType.SfPay.payType) {
            "H5"
        } else {
            "APP"
        }
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(CashierNetworkAPIs.BASE_HTTP_URL)
            .getCashierInfo(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }
}
