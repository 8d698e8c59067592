/*
 * Base for bridge tasks built from a bridge URL. init reads action, callback and JSON params from
 * the query string, and excuteTask, which reads those fields, must run after it.
 */
package com.evrario.lib_android_websdk.task

import android.net.Uri
import com.evrario.lib_android_websdk.HybridFragment
import org.json.JSONObject

abstract class HybridBaseTask {
    lateinit var action: String
    lateinit var callback: String
    lateinit var url: String

    var params: JSONObject? = null

    open fun init(url: String) {
        this.url = url
        val uri = Uri.parse(url)
        this.action = uri.getQueryParameter("action") ?: ""
        this.callback = uri.getQueryParameter("callback") ?: ""
        try {
            // A missing or malformed params value makes the constructor throw, so params ends up
            // null.
            this.params = JSONObject(uri.getQueryParameter("params") ?: "")
        } catch (e: Exception) {
            this.params = null
        }
    }

    abstract fun excuteTask(fragment: HybridFragment)
}
