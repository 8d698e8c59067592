/*
 * The callbacks a bridge host receives for page messages, console output and readiness.
 */
package com.evrario.lib_android_websdk

import android.webkit.ConsoleMessage

interface OnBridgeEventListener {
    fun onReceiveMessage(url: String)
    fun onReceiveConsole(consoleMessage: ConsoleMessage)
    fun onBridgeReady()
}
