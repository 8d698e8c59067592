/*
 * Posts to the orderphotograph path and passes the reply, parsed as
 * MotherModel<OCRPhotoResultModel>, to a listener. Unlike the invoice tasks, it has no constructor
 * arguments and no init block, so this class adds no form fields of its own. The request carries
 * whatever urlParams and formParams the base class holds. The call runs on an IO thread and the
 * listener is reached on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.OCRPhotoResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class OCRPhotoResultTask :
        MerchantBaseTask<OCRPhotoResultTask.RxService>() {

    /**
     * Supplies no observable; the request is made only by doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

    /**
     * The listener here is nullable, unlike the invoice tasks, and is passed through to
     * ResponseSubscriber unchanged.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getPhotoResult(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<OCRPhotoResultModel>>(listener))

    interface RxService {
        // The interface method here is getPhotoResult, so doRequestData calls the result of
        // createService through that name instead of getAccountInfo.
        @POST("crm/mobile/individual/orderphotograph") @FormUrlEncoded
        fun getPhotoResult(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OCRPhotoResultModel>>
    }
}
