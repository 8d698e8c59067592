/*
 * Requests one page of the company address list as a form POST and hands the parsed
 * MotherModel<AddressListModel> to a listener on the Android main thread. The constructor writes
 * the paging values into the inherited formParams. doRequestData then builds the RxService from
 * BASE_HTTP_URL and subscribes, sending urlParams as query parameters and formParams as the form
 * body.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.AddressListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class AddressListTask(page_no: Int, page_size: Int) : MerchantBaseTask<AddressListTask.RxService>() {

    /**
     * Paging values are sent as decimal strings; for example, page 2 with 20 rows sends "2" and
     * "20".
     */
    init {
        formParams["page_no"] = page_no.toString()
        formParams["page_size"] = page_size.toString()
    }

    /**
     * The call runs and is unsubscribed on the IO scheduler, and results reach the listener on the
     * main thread. The returned Subscription lets the caller cancel the request.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    /**
     * Returns null, so this task offers no Observable form; only doRequestData issues the request.
     */
    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/shop/getcomaddresslist")
        fun getAddressList(@QueryMap urlParams:Map<String,String>,@FieldMap formParams: Map<String, String>):Observable<MotherModel<AddressListModel>>

    }

}
