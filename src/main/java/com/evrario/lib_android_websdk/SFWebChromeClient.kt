/*
 * Routes text that the page writes to the console. The exact message SFAppReady tells the hybrid
 * manager the bridge is ready, any other message goes to its console interceptor, and a missing
 * message falls back to the default handling.
 */
package com.evrario.lib_android_websdk

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class SFWebChromeClient(private val mBridgeManager: SFHybridManager): WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return when {
            consoleMessage?.message() != null -> {
                Log.e("onConsoleMessage", consoleMessage.message())
                // Returning true marks the message as handled.
                if (consoleMessage.message() == "SFAppReady") {
                    mBridgeManager.notifyBridgeReady()
                } else {
                    mBridgeManager.interceptConsole(consoleMessage)
                }
                true
            }
            else -> {
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }
}
