/*
 * Task pairing nested Params with a NewMonthCardCheckModel response, to check card usability and
 * recipient distance.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.NewMonthCardCheckModel

/**
 * 校验电子卡是否可用和收件人下单距离是否合适
 */
class CheckUseMonthCardTask : BaseTaskNew<CheckUseMonthCardTask.Params, BaseResponse<NewMonthCardCheckModel>>() {

    /**
     * Address, card code and both coordinate pairs are required strings; city and phone fields
     * default to null when callers omit them.
     */
    data class Params(
        val address: String,
        val cityId: String? = null,
        val cityName: String? = null,
        val cardCode: String,
        val senderPhone: String? = null,
        val arriverPhone: String? = null,
        val lng: String,
        val lat: String,
        val receiverLng: String,
        val receiverLat: String
    ): BaseJsonRequestData() {
        override val path: String
            get() = "/account/card/checkUseMonthCard"
    }

}
