package com.solrodor.network

import com.solrodor.network.listener.OnSubscriberListener
import rx.Subscription

/**
 * Runner of the legacy Rx tasks: `RequestManager.getInstance().request(task).subscribe(listener)`.
 */
class RequestManager private constructor() {

    fun request(task: BaseTask<*>): Request = Request(task)

    class Request internal constructor(private val task: BaseTask<*>) {
        /** Sends the task's request; the returned subscription cancels it. */
        fun subscribe(listener: OnSubscriberListener<*>): Subscription = task.doRequestData(listener)
    }

    companion object {
        private val INSTANCE = RequestManager()

        @JvmStatic
        fun getInstance(): RequestManager = INSTANCE
    }
}
