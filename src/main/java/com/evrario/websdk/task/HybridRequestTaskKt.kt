/*
 * Sends a bridge HTTP request for a HybridFragment and reports the outcome back to the page.
 * sendRequest builds an OkHttp request from HybridRequestTaskParameters and hands it to
 * HybridOKHttpClient. The callback turns the result into a JSON object with statusCode and
 * success, plus either the response headers and body or an error message. Replies through
 * mHybridManager.sendMessage are posted on the activity's UI thread and are dropped when the
 * fragment has no activity. Set-Cookie values from a 200 response are saved to the X5
 * CookieManager.
 */
@file:JvmName("HybridRequestTaskKt")

package com.evrario.websdk.task

import android.widget.Toast

import com.evrario.websdk.HybridFragment
import com.evrario.websdk.utils.HybridOKHttpClient
import com.tencent.smtt.sdk.CookieManager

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

/**
 *  发送请求
 */
@Throws(JSONException::class)
fun HybridFragment.sendRequest(callback: String, requestParams: HybridRequestTaskParameters) {
    val requestBuilder = Request.Builder()
    requestBuilder.url(requestParams.url)
    requestParams.headers?.also { headers ->
        for (hKey in headers.keys()) {
            // Each key in the headers JSON becomes one request header, with its value read as a
            // string.
            requestBuilder.addHeader(hKey, headers.getString(hKey))
        }
    }
    // A body switches the request to POST; without httpBody the builder keeps its default GET.
    requestParams.httpBody?.also {
        val mediaType = MediaType.parse(requestParams.contentType!!)
        val requestBody = FormBody.create(mediaType, it)
        requestBuilder.post(requestBody)
    }
    val request: Request = requestBuilder.build()
    HybridOKHttpClient.sendRequest(request, object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val responseJson = JSONObject()
            // A transport failure is reported with statusCode -1 and success 0, and a short toast
            // is shown.
            responseJson.put("statusCode", -1)
            responseJson.put("errorMsg", "request failed.")
            responseJson.put("success", 0)
            activity?.runOnUiThread {
                Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show()
                mHybridManager.sendMessage(callback, 0, responseJson)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // Only status 200 counts as success; any other code, such as 201 or 404, goes to the
            // error branch with the body text as errorMsg.
            if (response.code() == 200) {
                val headers = response.headers().toJsonStr()
                // Each Set-Cookie value is stored against the request URL before the reply is
                // sent.
                response.headers("Set-Cookie").forEach { updateCookie(requestParams.url, it) }
                // string() reads the whole body once; a missing body becomes an empty string.
                val body = response.body()?.string() ?: ""
                val responseJson = JSONObject()
                responseJson.put("statusCode", response.code())
                // The headers go in as a JSON string, not as a nested object.
                responseJson.put("responseHeaders", headers)
                responseJson.put("responseBody", body)
                responseJson.put("success", 1)
                activity?.runOnUiThread {
                    mHybridManager.sendMessage(callback, 1, responseJson)
                }
            } else {
                val responseJson = JSONObject()
                responseJson.put("statusCode", response.code())
                responseJson.put("errorMsg", response.body()?.string())
                responseJson.put("success", 0)
                activity?.runOnUiThread {
                    mHybridManager.sendMessage(callback, 0, responseJson)
                }
            }
        }
    })
}

// 更新cookie
fun updateCookie(url: String, cookie: String) {
    //使用腾讯CookieManager 保存cookie值
    val cookieManager = CookieManager.getInstance()
    // The cookie is stored under the given URL in the X5 WebView's CookieManager.
    cookieManager.setCookie(url, cookie)
}

@Throws(JSONException::class)
fun Headers.toJsonStr(): String {
    val headerJSON = JSONObject()
    // For a repeated name, get returns only the last value, so two Set-Cookie lines produce a
    // single entry.
    val names = names()
    names.forEach { k ->
        headerJSON.put(k, get(k))
    }
    // Returns the object serialised as text, for example {"Content-Type":"text/plain"}.
    return headerJSON.toString()
}
