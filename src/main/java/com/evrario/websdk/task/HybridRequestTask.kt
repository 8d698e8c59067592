/*
 * Turns a bridge URL's params JSON into HybridRequestTaskParameters during construction. When
 * executed, it sends that request through the fragment under the task's callback name.
 */
package com.evrario.websdk.task

import com.evrario.websdk.HybridFragment

import org.json.JSONException
import org.json.JSONObject

class HybridRequestTask(requestUrl: String) : HybridBaseTask(requestUrl) {

    private val requestParams: HybridRequestTaskParameters
    private var jsonObject: JSONObject? = null

    init {
        jsonObject = try {
            JSONObject(params!!)
        } catch (e: Throwable) {
            null
        }
        // The url key is read with getString, so it is required. Headers, contentType and httpBody
        // are optional.
        val url = jsonObject!!.getString("url")
        val headers: JSONObject? = try {
            // A missing headers entry, or one that is not a JSON object, leaves headers null
            // instead of throwing.
            jsonObject?.getJSONObject("headers")
        } catch (e: JSONException) {
            null
        }
        // optString with a null fallback keeps an absent contentType or httpBody null rather than
        // an empty string.
        val contentType = jsonObject?.optString("contentType", null)

        val httpBody = jsonObject?.optString("httpBody", null)

        requestParams = HybridRequestTaskParameters(url, headers, contentType, httpBody)
    }

    @Throws(JSONException::class)
    override fun executeTask(fragment: HybridFragment) {
        fragment.sendRequest(callback, requestParams)
    }

}
