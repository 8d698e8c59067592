/*
 * Lists one page of shops for a supplier, filtered by shop name, and delivers
 * MotherModel<KAPublishShopListModel> to the listener on the main thread. The constructor fills
 * five form fields: four from its arguments and one fixed value. doRequestData sends them through
 * the interface method getAccountInfo.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.KAPublishShopListModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class KAChooseShopListTask(supplier_id: String, shop_name: String,
                           page_no: Int, page_size: Int) : MerchantBaseTask<KAChooseShopListTask.RxService>() {

    /**
     * page_no and page_size are converted to decimal strings; for example, page 1 with 10 rows
     * sends "1" and "10".
     */
    init {
        formParams["supplier_id"] = supplier_id
        formParams["shop_name"] = shop_name
        formParams["page_no"] = page_no.toString()
        formParams["page_size"] = page_size.toString()
        // get_type is always "1" for this task, whatever the arguments are.
        formParams["get_type"] = "1"
    }

    /**
     * The request runs on the IO scheduler, and ResponseSubscriber calls the listener on the main
     * thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAccountInfo(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? = null

    interface RxService {
        /**
         * The leading slash makes Retrofit resolve this path from the host root of BASE_HTTP_URL
         * instead of appending it to any path segment in that URL.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/supplier/getshoplistbysupplierid")
        fun getAccountInfo(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<KAPublishShopListModel>>
    }

}
