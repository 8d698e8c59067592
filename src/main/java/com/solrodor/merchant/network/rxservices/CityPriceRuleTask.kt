/*
 * Asks the server for the price-regulation info of a city and passes
 * MotherModel<CityPriceRuleModel> to the listener on the main thread. The constructor stores the
 * city under "city_name" in formParams. doRequestData calls the interface method getAddressList,
 * which posts to the price-regulation path, not to an address endpoint.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.model.CityPriceRuleModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap


class CityPriceRuleTask(city_name: String) : MerchantBaseTask<CityPriceRuleTask.RxService>() {

    init {
        formParams["city_name"] = city_name
    }

    /**
     * The request runs on the IO scheduler, and the listener is called on the main thread through
     * ResponseSubscriber.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>?): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .getAddressList(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber(listener))
    }

    override fun doRequestObservable(): Observable<*>? = null

    /**
     * Query parameters come from urlParams and form fields from formParams, both inherited from
     * MerchantBaseTask.
     */
    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/user/getpriceregulationinfo")
        fun getAddressList(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<CityPriceRuleModel>>
    }

}
