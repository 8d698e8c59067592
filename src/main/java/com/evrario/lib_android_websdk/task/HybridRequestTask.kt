/*
 * Performs HTTP requests for the page. init turns params into a HybridRequestTaskParameters,
 * excuteTask passes it to the sendRequest extension, and that sends it through HybridOKHttpClient
 * and answers the page's callback through the hybrid manager on the UI thread.
 */
package com.evrario.lib_android_websdk.task

import android.webkit.CookieManager
import android.widget.Toast
import com.evrario.lib_android_websdk.HybridFragment
import com.evrario.lib_android_websdk.utils.HybridOKHttpClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class HybridRequestTask: HybridBaseTask() {

    private lateinit var requestParams: HybridRequestTaskParameters
    override fun init(url: String) {
        super.init(url)
        // Null params or a missing url key throws, so init fails.
        val urlStr = params?.getString("url") ?: throw NullPointerException()
        var headers: JSONObject? = null
        try {
            // Headers are optional, and a missing or non-object value leaves them null.
            headers = params?.getJSONObject("headers")
        } catch (e: JSONException) {
            headers = null
        }
        val contentType = params?.optString("contentType", null)
        val httpBody = params?.optString("httpBody", null)
        requestParams = HybridRequestTaskParameters(urlStr, headers, contentType, httpBody)
    }

    override fun excuteTask(fragment: HybridFragment) {
        fragment.sendRequest(callback, requestParams)
    }

}

/**
 * Stores the cookie for that URL in the WebView's shared cookie store.
 */
fun updateCookie(url: String, cookie: String) {
    CookieManager.getInstance().setCookie(url, cookie)
}

/**
 * Joins repeated values with commas, so two Accept headers a and b become one entry a,b.
 */
fun Headers.toJsonStr(): String {
    val json = JSONObject()
    this.toMultimap().forEach { entry ->
        val key = entry.key
        val joinedValues = StringBuffer()
        val list = entry.value
        list.forEachIndexed { index, value ->
            if (index != 0) {
                joinedValues.append(",")
            }
            joinedValues.append(value)
        }
        json.put(key, joinedValues)
    }
    return json.toString()
}

fun HybridFragment.sendRequest(callback: String, requestParams: HybridRequestTaskParameters) {
    val requestBuilder = Request.Builder()
    requestBuilder.url(requestParams.url)
    requestParams.headers?.keys()?.forEach { it ->
        val key = it.toString()
        val value = requestParams.headers?.getString(key) ?: throw NullPointerException()
        requestBuilder.addHeader(key, value)
    }
    // A body turns the request into a POST with the given content type, and a body without
    // contentType throws NullPointerException. With no body the builder's default GET is used.
    if (!requestParams.httpBody.isNullOrEmpty()) {
        requestBuilder.post(FormBody.create(MediaType.parse(requestParams.contentType ?: throw NullPointerException()), requestParams.httpBody ?: throw NullPointerException()))
    }
    val request = requestBuilder.build()
    HybridOKHttpClient.sendRequest(request, object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val json = JSONObject().apply {
                // -1 marks a transport failure, where no HTTP status exists.
                put("statusCode", -1)
                put("errorMsg", "request failed.")
                put("success", 0)
            }
            // When the fragment has no activity, the page gets no callback.
            activity?.runOnUiThread {
                Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show()
                mHybridManager.sendMessage(callback,0, json)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // Only 200 counts as success. Any other code, even another 2xx, returns success 0 with
            // the body as errorMsg.
            if (response.code() == 200) {
                val headers = response.headers()
                val responseHeaders = headers.toJsonStr()
                // Each Set-Cookie value is stored under the request URL.
                headers.values("Set-Cookie").forEach { updateCookie(requestParams.url, it) }
                val responseBody = response.body()?.string() ?: ""
                val json = JSONObject().apply {
                    put("statusCode", response.code())
                    put("responseHeaders", responseHeaders)
                    put("responseBody", responseBody)
                    put("success", 1)
                }
                activity?.runOnUiThread {
                    mHybridManager.sendMessage(
                            callback,
                            1,
                            json
                    )
                }
            } else {
                val json = JSONObject().apply {
                    put("statusCode", response.code())
                    put("errorMsg", response.body()?.string())
                    put("success", 0)
                }
                activity?.runOnUiThread {
                    mHybridManager.sendMessage(
                            callback,
                            0,
                            json
                    )
                }
            }
        }

    })
}
