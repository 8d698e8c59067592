/*
 * Callback contract for bridge events: URL messages, console output and readiness.
 */
package com.evrario.websdk

import com.tencent.smtt.export.external.interfaces.ConsoleMessage

interface OnBridgeEventListener {
    fun onReceiveMessage(url: String)
    fun onReceiveConsole(consoleMessage: ConsoleMessage)
    fun onBridgeReady()
}
