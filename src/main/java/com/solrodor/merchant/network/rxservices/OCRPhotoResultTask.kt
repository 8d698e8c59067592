package com.solrodor.merchant.network.rxservices

import com.solrodor.b.b.a_2 as TaskSubscriber
import com.solrodor.b.b.b as TaskListener
import com.solrodor.merchant.model.OCRPhotoResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.a.b.a_2 as AndroidSchedulers
import rx.b_2 as Observable
import rx.e.d as Schedulers
import rx.i as Subscription

/**
 * Takes no constructor arguments, so only whatever the base class puts in urlParams and formParams
 * is sent.
 */
class OCRPhotoResultTask :
        MerchantBaseTask<OCRPhotoResultTask.RxService>() {

    /**
     * Always returns null; requests are made through doRequestData.
     */
    fun doRequestObservable(): Observable<*>? = null

    /**
     * The listener here is nullable, unlike the invoice tasks, and is passed through to
     * TaskSubscriber unchanged.
     */
    override fun doRequestData(listener: TaskListener<*>?): Subscription = createService(NetworkAPIs.BASE_HTTP_URL).getPhotoResult(urlParams, formParams)
            .b(Schedulers.b())
            .c(Schedulers.b())
            .a(AndroidSchedulers.a())
            .b(TaskSubscriber<MotherModel<OCRPhotoResultModel>>(listener))

    interface RxService {
        // Despite the OCR name, this is a plain form POST that carries no image data.
        @POST("crm/mobile/individual/orderphotograph") @FormUrlEncoded
        fun getPhotoResult(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<OCRPhotoResultModel>>
    }
}
