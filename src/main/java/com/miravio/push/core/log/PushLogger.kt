package com.miravio.push.core.log

import android.util.Log

/**
 * The push SDK's log: written only while debug is on (the push config's isDebug).
 */
object PushLogger {
    private const val TAG = "SFPush"
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun log(message: String) {
        if (debug) Log.d(TAG, message)
    }
}
