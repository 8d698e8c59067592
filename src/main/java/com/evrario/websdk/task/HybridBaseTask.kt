/*
 * Base for bridge tasks built from a single request URL. Its init block reads the action, callback
 * and params query parameters, so subclasses see them already set.
 */
package com.evrario.websdk.task

import android.content.Intent
import android.net.Uri

import com.evrario.websdk.HybridFragment

import org.json.JSONException

abstract class HybridBaseTask(val url: String) {
    var action: String
    var callback: String
    var params: String?

    init {
        val uri = Uri.parse(url)
        // A missing action or callback becomes an empty string, while a missing params stays null.
        action = uri.getQueryParameter("action") ?: ""
        callback = uri.getQueryParameter("callback") ?: ""
        params = uri.getQueryParameter("params")
    }

    /**
     * The default returns false, meaning the task does not consume an activity result.
     */
    open fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    @Throws(JSONException::class)
    abstract fun executeTask(fragment: HybridFragment)

}
