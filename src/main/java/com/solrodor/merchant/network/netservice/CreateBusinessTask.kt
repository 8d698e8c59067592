/*
 * Business-creation task: the nested Params class supplies the request, and the response body is
 * typed Any?, so callers get no typed result.
 */
package com.solrodor.merchant.network.netservice

class CreateBusinessTask : BaseTaskNew<CreateBusinessTask.Params, BaseResponse<Any?>>() {

    /**
     * Only contactEmail is optional, defaulting to null; lng and lat are passed as Strings.
     */
    class Params(
        val businessName: String,
        val cityName: String,
        val businessAddress: String,
        val houseNumber: String,
        val lng: String,
        val lat: String,
        val contactName: String,
        val license: String,
        val contactEmail: String? = null
    ) : BaseJsonRequestData() {
        override val path: String get() = "/user/business/createBusinessInformation"
    }
}
