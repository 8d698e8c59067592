/*
 * Builds the form for a price quote from crm/mobile/order/getcreateprice and sends it once through
 * Retrofit and RxJava. The constructor fills formParams from its arguments and converts three
 * price strings to hundredths, so every value is fixed before doRequestData runs. doRequestData
 * posts urlParams and formParams and hands a MotherModel<PublishPriceInfoModel> to the listener.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishPriceInfoModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

class PublishKAPriceTask(shop_id: String,
                         user_lat: String,
                         user_lng: String,
                         product_weight: String,
                         product_type: String,
                         product_total_price: String,
                         insurance_price: String,
                         collection_price: String,
                         isASAP: Boolean,
                         expect_time: String,
                         third_from_order_type: String? = null,
                         senderLat: String = "",
                         senderLng: String = "",
                         senderCityName: String = "",
                         gratuity_fee: String = "")
    : MerchantBaseTask<PublishKAPriceTask.RxService>() {


    init {
        formParams.put("shop_id", shop_id)
        formParams.put("user_lat", user_lat)
        formParams.put("user_lng", user_lng)
        formParams.put("product_weight", product_weight)
        formParams.put("product_type", product_type)
        // ASAP sends "1" and anything else sends "0"; expect_time is sent in both cases.
        formParams.put("delivery_type", if (isASAP) "1" else "0")
        formParams.put("expect_time", expect_time)

        // Prices drop their last character and are sent multiplied by 100
        val totalPrice = when {
            product_total_price.isEmpty() -> ""
            else -> Math.round(product_total_price.substring(0, product_total_price.length - 1).toDouble() * 100).toString()
        }
        formParams.put("product_total_price", totalPrice)

        // Unlike the total price this is narrowed through toInt, so "0.29x" gives 29 but values
        // above Int range wrap.
        val insurancePrice = when {
            insurance_price.isEmpty() -> ""
            else -> Math.round(insurance_price.substring(0, insurance_price.length - 1).toDouble() * 100).toInt().toString()
        }
        formParams.put("insurance_price", insurancePrice)

        // This uses the same conversion as the insurance price, so "3.456x" gives 345.6 and is
        // sent as "346".
        val collectionPrice = when {
            collection_price.isEmpty() -> ""
            else -> Math.round(collection_price.substring(0, collection_price.length - 1).toDouble() * 100).toInt().toString()
        }
        formParams.put("collection_price", collectionPrice)

        // The key is left out entirely when it is null or empty. The sender fields below are
        // always sent, even with their "" defaults.
        if (!third_from_order_type.isNullOrEmpty()){
            formParams.put("third_from_order_type",third_from_order_type)
        }

        formParams.put("sender_lat", senderLat)
        formParams.put("sender_lng", senderLng)
        formParams.put("sender_city_name", senderCityName)
        formParams.put("gratuity_fee", gratuity_fee)
        // This is added last, so a key from cheatInfo() replaces any value put above under the
        // same name.
        formParams.putAll(cheatInfo())
    }

    interface RxService {
        @FormUrlEncoded
        @POST("crm/mobile/order/getcreateprice")
        fun cancelOrder(@QueryMap urlParams: Map<String, String>, @FieldMap formParams: Map<String, String>): Observable<MotherModel<PublishPriceInfoModel>>
    }

    /**
     * Each call starts a new request. The network work and unsubscription run on the io scheduler,
     * and the result reaches the listener on the Android main thread. Keep the returned
     * Subscription to stop the request.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        return createService(NetworkAPIs.BASE_HTTP_URL)
                .cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<PublishPriceInfoModel>>(listener))
    }

    /**
     * Returns null, so this task issues its request only through doRequestData.
     */
    override fun doRequestObservable(): Observable<*>? = null

}
