/*
 * Requests one page of the developer list. The constructor writes the paging fields into the
 * inherited formParams, so the form body is fixed once the task is built. doRequestData then posts
 * formParams with urlParams through RxService and runs the call on the IO scheduler. A
 * ResponseSubscriber wraps the caller's listener and receives the MotherModel<DeveloperListModel>
 * result on the Android main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.DeveloperListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class DeveloperListTask(pageNo: Int) : MerchantBaseTask<DeveloperListTask.RxService>() {

    init {
        formParams.put("page_no", pageNo.toString())
        // Page size is fixed at 30 rows, so only page_no changes from one task to the next; pageNo
        // 2, for example, is sent as the string "2".
        formParams.put("page_size", "30")
    }

    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        val service: RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.getDeveloperList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<DeveloperListModel>>(listener) as Subscriber<in MotherModel<DeveloperListModel>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/individual/getdeveloperlist")
        fun getDeveloperList(@QueryMap urlParams: Map<String, String>,
                          @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<DeveloperListModel>>
    }

}
