package com.solrodor.merchant.network

/**
 * 错误码
 */
object MerchantNetworkErrorCode {
    /**
     * 超过最大可绑定骑手个数
     */
    const val ERROR_CODE_MAX_BLOCK_RIDER_COUNT = 310001

}
