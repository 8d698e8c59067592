package com.solrodor.network.listener

/**
 * What a legacy Rx task reports: the start, the parsed reply, a failure (network or parse), and the
 * end of a successful request.
 */
interface OnSubscriberListener<T> {
    fun onStart()
    fun onSuccess(model: T)
    fun onFailure(t: Throwable)
    fun onFinish() {}
}
