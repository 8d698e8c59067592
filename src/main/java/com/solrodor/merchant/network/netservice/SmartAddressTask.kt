package com.solrodor.merchant.network.netservice

/**
 * Suggestion errors are all claimed as handled, whatever the code.
 */
class SmartAddressTask : BaseTaskNew<SmartAddressParams, BaseResponse<SmartAdrressModel>>() {

    /**
     * 默认错误码 都返回true
     *
     * @param code Int
     * @return Boolean
     */
    override fun dealErrorCode(code: Int): Boolean {
        return true
    }
}
