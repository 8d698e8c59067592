/*
 * Callback contract for page start, page finish and an update that carries the WebView.
 */
package com.evrario.websdk

import com.tencent.smtt.sdk.WebView

interface WebViewClientListener {

    fun onPageStart()

    fun onPageFinish()

    fun doUpdate(view: WebView?)

}
