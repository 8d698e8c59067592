/*
 * Submits an individual seller's verification details in one form-encoded POST. The constructor
 * copies every shop, address, contact, principal and document argument into the inherited
 * formParams, turning the two document values into JSON array strings. doRequestData sends
 * formParams with urlParams through RxService.cancelOrder on the IO scheduler. The reply is typed
 * only as MotherModel<Any>, so the listener gets the wrapper on the Android main thread without a
 * specific data model.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.network.subscriber.ResponseSubscriber
import com.solrodor.network.listener.OnSubscriberListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 个人卖家提交验证资料接口
 */
class IndividualSubmitTask(shop_name: String,
                           goods_type: String,
                           city_name: String,
                           address_province_name: String,
                           address_city_name: String,
                           address_district_name: String,
                           address: String,
                           house_number: String,
                           latitude: String,
                           longitude: String,
                           contacts_name: String,
                           contacts_phone: String,
                           principal_name: String,
                           principal_phone: String,
                           principal_id_card: String,
                           business_license: String,
                           health_permits: String,
                           isMerchantSelfReg: String = "0",
                           isModify: String = "0",
                           inviteToken: String = "") : MerchantBaseTask<IndividualSubmitTask.RxService>() {
    /**
     * The keys are the field names the server receives, and some differ from the parameter names:
     * inviteToken goes out as inviter_token and isMerchantSelfReg as is_merchant_self_reg.
     */
    init {
        formParams.put("shop_name", shop_name)
        formParams.put("goods_type", goods_type)
        formParams.put("city_name", city_name)
        formParams.put("address_province_name", address_province_name)
        formParams.put("address_city_name", address_city_name)
        formParams.put("address_district_name", address_district_name)
        formParams.put("address", address)
        formParams.put("house_number", house_number)
        formParams.put("latitude", latitude)
        formParams.put("longitude", longitude)
        formParams.put("contacts_name", contacts_name)
        formParams.put("contacts_phone", contacts_phone)
        formParams.put("principal_name", principal_name)
        formParams.put("principal_phone", principal_phone)
        formParams.put("principal_id_card", principal_id_card)

        // An empty business_license becomes the empty JSON array "[]". Any other value is wrapped
        // in quotes and brackets as a single element, so "a.jpg" is sent as ["a.jpg"].
        var business_license_format = if (business_license.length == 0) "[]"
        else "[\"${business_license}\"]"
        formParams.put("business_license", business_license_format)
        // health_permits follows the same rule, so an empty string is sent as "[]" and not as
        // [""].
        var health_permits_format = if (health_permits.length == 0) "[]"
        else "[\"${health_permits}\"]"
        formParams.put("health_permits", health_permits_format)

        // With the defaults, is_merchant_self_reg and is_modify are sent as "0" and inviter_token
        // as an empty string, so these three keys appear in every request.
        formParams.put("is_merchant_self_reg", isMerchantSelfReg)
        formParams.put("is_modify", isModify)
        formParams.put("inviter_token", inviteToken)
    }

    override fun doRequestData(listener: OnSubscriberListener<*>): Subscription {
        val service: IndividualSubmitTask.RxService = createService(NetworkAPIs.BASE_HTTP_URL)
        val subscription = service.cancelOrder(urlParams, formParams)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseSubscriber<MotherModel<Any>>(listener) as Subscriber<in MotherModel<Any>>)
        return subscription
    }

    override fun doRequestObservable(): Observable<*>? {
        return null
    }

    interface RxService {
        /**
         * cancelOrder is bound here to the verification-submit path. The leading slash makes
         * Retrofit resolve that path from the host root of BASE_HTTP_URL.
         */
        @FormUrlEncoded
        @POST("/crm/mobile/individual/submitverifyinfoforb")
        fun cancelOrder(
                @QueryMap urlParams: Map<String, String>,
                @FieldMap formParams: Map<String, String>)
                : Observable<MotherModel<Any>>
    }

}
