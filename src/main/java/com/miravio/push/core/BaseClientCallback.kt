package com.miravio.push.core

/**
 * The result of a push-connection call: data, or the error.
 */
abstract class BaseClientCallback<T> {
    abstract fun onResult(data: T?, err: SFPushException?)
}
