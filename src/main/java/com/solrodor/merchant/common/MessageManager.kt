/*
 * Thin wrapper around the default EventBus that registers, unregisters and posts, plus helpers
 * that build a Message with defaults filled in.
 */
package com.solrodor.merchant.common

import org.greenrobot.eventbus.EventBus

object MessageManager {

    @Synchronized
    fun registerObserver(subscriber: Any) {
        // The isRegistered check turns a repeated registration into a no-op, because EventBus
        // throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @Synchronized
    fun unRegisterObserver(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @Synchronized
    fun post(msg: Any) {
        EventBus.getDefault().post(msg)
    }

    fun notifyMsg(type: Message.Type, msg: String) {
        post(Message(type, msg))
    }

    fun notifyWhat(type: Message.Type, what: Any?) {
        // A null what becomes a new Any(), so subscribers never receive a null payload.
        post(Message(type = type, what = what ?: Any()))
    }

    fun notifyWhatMsg(type: Message.Type, msg: String, what: Any?) {
        post(Message(type, msg, what ?: Any()))
    }

    fun notify(type: Message.Type) {
        post(Message(type))
    }
}
