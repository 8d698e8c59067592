package com.solrodor.merchant.network.netservice

/**
 * The response body is typed Any, so only success or the error code matters here.
 */
class RiderBlockableTask : BaseTaskNew<RiderBlockableParams, BaseResponse<Any>>() {

    /**
     * Only error code 310001 is handled here.
     *
     * @param code Int
     * @return Boolean
     */
    override fun dealErrorCode(code: Int): Boolean {
        // Returns true for 310001 alone; every other code takes the default handling.
        return code == 310001
    }
}
