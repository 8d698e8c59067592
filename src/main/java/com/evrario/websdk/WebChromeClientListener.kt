/*
 * Callback contract for a page title and for a file chooser's result callback.
 */
package com.evrario.websdk

import android.net.Uri

import com.tencent.smtt.sdk.ValueCallback

interface WebChromeClientListener {

    fun onReceiveTitle(title: String?)

    fun onShowFileChooser(callBack: ValueCallback<Array<Uri>>?)

}
