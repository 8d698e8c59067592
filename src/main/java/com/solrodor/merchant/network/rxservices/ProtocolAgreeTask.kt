/*
 * Records the user's agreement to one protocol type by posting a form to the informanswer
 * endpoint. The constructor fills the inherited formParams, so the map is complete before
 * doRequestData sends it with urlParams through the RxService that createService returns. The
 * reply is typed as MotherModel<Any> and handed to the listener through ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.publishorder.ProtocolType
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

// 协议类型，例如服务协议，隐私协议
class ProtocolAgreeTask(type: ProtocolType, answerTime: String = "") : MerchantBaseTask<ProtocolAgreeTask.RxService>() {
    init {
        // Only the key that matches the type is set to "1", and any other ProtocolType adds no
        // answer key. For example, PRIVACY gives privacy_answer=1 and no protocol_answer or
        // partner_answer.
        when (type) {
            ProtocolType.COMPANY -> formParams.put("protocol_answer", "1")
            ProtocolType.PARTENR -> formParams.put("partner_answer", "1")
            ProtocolType.PRIVACY -> formParams.put("privacy_answer", "1")
            else -> {
            }
        }
        // This field is sent for every type, even when no answer key was set. With the default
        // argument its value is an empty string.
        formParams.put("privacy_answer_time", answerTime)
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        //供接口返回一个Observable实体类
        val s = createService(NetworkAPIs.BASE_HTTP_URL).agreeProtocol(urlParams, formParams)
        // Subscribes and observes on the io scheduler, then delivers results to the Android main
        // thread so the listener can touch views.
        return s.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ResponseSubscriber<MotherModel<Any>>(listener))
    }

    //所有接口可制定泛型
    interface RxService {


        /**
         * This is a form-encoded POST: urlParams become query string entries and formParams become
         * the body fields.
         */
        @POST("crm/mobile/common/informanswer")
        @FormUrlEncoded
        fun agreeProtocol(@QueryMap urlParams: MutableMap<String, String>,
                          @FieldMap formParams: MutableMap<String, String>): Observable<MotherModel<Any>>//最外层用Observable包裹
    }
}
