/*
 * Fetches the protocol notice to show the user by posting city, client type and caller source to
 * the informshow endpoint. The constructor writes these values into the inherited formParams.
 * doRequestData then sends them with urlParams, runs the call on the io scheduler, and delivers
 * MotherModel<CommonInformShowModel> to the listener on the main thread through
 * ResponseSubscriber.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.NetworkAPIs
import rx.android.schedulers.AndroidSchedulers
import com.solrodor.network.listener.OnSubscriberListener
import com.solrodor.network.subscriber.ResponseSubscriber
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.network.MotherModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

//协议信息弹出通告
class ProtocolNotifyTask(cityName: String, type: Int, protocolType: Int) : MerchantBaseTask<ProtocolNotifyTask.RxService>() {

    init {
        // The two Int arguments are sent as decimal strings, so type 2 becomes "2", while cityName
        // goes in unchanged.
        formParams.put("city_name", cityName)//城市名称
        formParams.put("android_type", type.toString())//端口类型
        formParams.put("call_from", protocolType.toString())//调用来源
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val s = createService(NetworkAPIs.BASE_HTTP_URL).getProtocolInfos(urlParams, formParams)
        return s.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ResponseSubscriber<MotherModel<CommonInformShowModel>>(listener))
    }
    //所有接口可制定泛型
    interface RxService {
        /**
         * This is a form-encoded POST: urlParams go in the query string and formParams in the
         * body.
         */
        @POST("crm/mobile/common/informshow")
        @FormUrlEncoded
        fun getProtocolInfos(@QueryMap urlParams: MutableMap<String, String>,
                             @FieldMap formParams: MutableMap<String, String>): Observable<MotherModel<CommonInformShowModel>>//最外层用Observable包裹
    }
}
