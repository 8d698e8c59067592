/*
 * Collects optional callbacks for one request through builder-style setters; each setter replaces
 * the stored lambda, and clean() nulls all four, so this object no longer holds them.
 */
package com.solrodor.merchant.network

import com.solrodor.merchant.network.netservice.BaseResponse

/**
 * Response is bounded to BaseResponse of any payload, so callbacks get the whole response.
 */
class NetworkDsl<Response: BaseResponse<*>> {
    internal var onRequestEnd: ((Response) -> Unit)? = null
    internal var onSuccess: ((Response) -> Unit)? = null
    internal var onFailed: ((Int, String) -> Unit)? = null
    internal var onEnd: (() -> Unit)? = null

    fun onRequestEnd(block: (Response) -> Unit) {
        onRequestEnd = block
    }

    fun onSuccess(block: (Response) -> Unit) {
        onSuccess = block
    }

    fun onFailed(block: (errno: Int, errmsg: String) -> Unit) {
        onFailed = block
    }

    fun onEnd(block: () -> Unit) {
        onEnd = block
    }

    fun clean() {
        onSuccess = null
        onRequestEnd = null
        onFailed = null
        onEnd = null
    }

}
