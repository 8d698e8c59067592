/*
 * Posts signed payment data for a prepay bill to URL_VERIFY_SIGN_STATUS. The constructor fills six
 * form fields, including a service_type derived from pay_method. doRequestData sends them with
 * urlParams on the IO scheduler and delivers the CashierMotherModel<CashierPaySignResultModel> to
 * the listener on the main thread.
 */
package com.evrario.lib_cashier_core.network.tasks

import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.model.CashierPaySignResultModel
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

class CashierVerifySignDataTask(prepayBillId: String, pay_method: String, data: String, sign: String) :
    CashierBaseTask<CashierVerifySignDataTask.RxService>() {

    interface RxService {
        @POST(CashierNetworkAPIs.URL_VERIFY_SIGN_STATUS)
        @FormUrlEncoded
        fun getVerifyStatus(
            @QueryMap urlParams: MutableMap<String, String>,
            @FieldMap formParams: MutableMap<String, String>
        ): Observable<CashierMotherModel<CashierPaySignResultModel>>
    }

    init {
        formParams["prepay_bill_id"] = prepayBillId
        formParams["pay_method"] = pay_method
        // This is the same derivation as CashierPayParamsTask: the SfPay pay type maps to "H5",
        // and every other pay_method maps to "APP".
        formParams["service_type"] = if (pay_method == CashierPayType.SfPay.payType) {
            "H5"
        } else {
            "APP"
        }
        // The wire names differ from the constructor's: data is sent as params and sign as
        // signature.
        formParams["params"] = data
        formParams["signature"] = sign
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(CashierNetworkAPIs.BASE_HTTP_URL)
            .getVerifyStatus(urlParams, formParams)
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
