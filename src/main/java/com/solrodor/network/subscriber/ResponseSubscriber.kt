package com.solrodor.network.subscriber

import com.solrodor.network.listener.OnSubscriberListener
import rx.Subscriber

/**
 * Hands an Rx request's events to its task listener: onNext → onSuccess, onError → onFailure,
 * onCompleted → onFinish.
 */
class ResponseSubscriber<T>(listener: OnSubscriberListener<*>?) : Subscriber<T>() {

    @Suppress("UNCHECKED_CAST")
    private val listener = listener as OnSubscriberListener<T>

    override fun onStart() {
        listener.onStart()
    }

    override fun onNext(t: T) {
        listener.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        listener.onFailure(e)
    }

    override fun onCompleted() {
        listener.onFinish()
    }
}
