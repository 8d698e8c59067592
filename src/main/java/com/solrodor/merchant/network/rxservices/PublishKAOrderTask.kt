/*
 * Publishes a KA order by POSTing its details as form fields to the createkaorder endpoint. The
 * constructor maps each argument to a form key. It turns the price strings into integers scaled by
 * 100 and encodes the ASAP flag as "1" or "0". Finally it merges in the cheatInfo entries.
 * doRequestData sends these with the common url params and delivers the PublishOrderResultModel to
 * the listener on the main thread.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.common.cheatInfo
import com.solrodor.merchant.model.PublishOrderResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 发单接口
 */
@Deprecated("弃用")
class PublishKAOrderTask(
    shop_id: String,
    user_lat: String,
    user_lng: String,
    user_name: String,
    user_phone: String,
    user_address: String,
    product_weight: String,
    product_type: String,
    product_total_price: String,
    insurance_price: String,
    collection_price: String,
    isASAP: Boolean,
    expect_time: String,
    remark: String,
    order_third_from: String = "",
    orderId: String = "",
    thirdFromOrderType: String? = null,
    senderName: String = "",
    senderPhone: String = "",
    senderLng: String = "",
    senderLat: String = "",
    senderAddress: String = "",
    senderHousNum: String = "",
    senderCityName: String = "",
    userHousNum: String = "",
    gratuity_fee: String = ""
) : MerchantBaseTask<PublishKAOrderTask.RxService>() {
    init {
        formParams.put("shop_id", shop_id)
        formParams.put("user_lat", user_lat)
        formParams.put("user_lng", user_lng)
        formParams.put("user_name", user_name)
        formParams.put("user_phone", user_phone)
        formParams.put("user_address", user_address)
        formParams.put("product_weight", product_weight)
        formParams.put("product_type", product_type)
        // delivery_type is "1" when the order is ASAP and "0" when it has an expected time.
        formParams.put("delivery_type", if (isASAP) "1" else "0")
        formParams.put("expect_time", expect_time)
        formParams.put("remark", remark)

        // The last character of the input is dropped and the rest is scaled by 100 and rounded.
        // For example, "12.50" plus one trailing character gives 1250. Empty input is sent as an
        // empty string.
        formParams.put(
            "product_total_price", if (product_total_price.length == 0) "" else {
                Math.round(product_total_price.substring(0, product_total_price.length - 1).toDouble() * 100).toString()
            }
        )
        // This uses the same last-character drop and ×100 rule, but converts to Int instead of
        // Long.
        formParams.put(
            "insurance_price", if (insurance_price.length == 0) "" else {
                // Math.round returns a Long here; for example "0.05" plus one trailing character
                // gives 0.05 × 100 = 5.0, rounded to 5 and sent as "5".
                Math.round(insurance_price.substring(0, insurance_price.length - 1).toDouble() * 100).toInt().toString()
            }
        )
        // This uses the same rule as insurance_price, converted to Int.
        formParams.put(
            "collection_price", if (collection_price.length == 0) "" else {
                // The same NumberFormatException applies to a one-character or otherwise
                // non-numeric value.
                Math.round(collection_price.substring(0, collection_price.length - 1).toDouble() * 100).toInt().toString()
            }
        )

        formParams.put("order_third_from", order_third_from)
        formParams.put("third_from_order_id", orderId)
        // third_from_order_type is left out entirely when null or empty. The other optional fields
        // are always sent, as empty strings when their defaults are used.
        if (!thirdFromOrderType.isNullOrEmpty()) {
            formParams.put("third_from_order_type", thirdFromOrderType)
        }
        formParams.put("sender_name", senderName)
        formParams.put("sender_phone", senderPhone)
        formParams.put("sender_lng", senderLng)
        formParams.put("sender_lat", senderLat)
        formParams.put("sender_address", senderAddress)
        formParams.put("sender_house_num", senderHousNum)
        formParams.put("sender_city_name", senderCityName)
        formParams.put("user_house_num", userHousNum)
        formParams.put("gratuity_fee", gratuity_fee)
        // These entries are added last, so any key they share with an earlier field replaces that
        // field's value.
        formParams.putAll(cheatInfo())
    }

    interface RxService {
        /**
         * The path is root-relative, like the other endpoints here.
         */
        @POST("/crm/mobile/order/createkaorder")
        @FormUrlEncoded
        fun cancelOrder(
            @QueryMap urlParams: Map<String, String>,
            @FieldMap formParams: Map<String, String>
        ): Observable<MotherModel<PublishOrderResultModel>>
    }

    override fun doRequestObservable(): Observable<*>? = null

    /**
     * Sends urlParams as the query and formParams as the form body, running the call on the IO
     * scheduler and delivering the result on the main thread.
     */
    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service = createService(NetworkAPIs.BASE_HTTP_URL)
        return service
            .cancelOrder(urlParams, formParams)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResponseSubscriber<MotherModel<PublishOrderResultModel>>(listener))
    }
}
