/*
 * Keeps one shared OkHttp client, built on first use to follow HTTP and HTTPS redirects;
 * sendRequest queues each request on it asynchronously.
 */
package com.evrario.lib_android_websdk.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

object HybridOKHttpClient {
    private val mHttpClient:OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        mHttpClient = builder.build()
    }

    /**
     * 发送异步请求
     */
    fun sendRequest(request: Request,callback: Callback): Call {
        val call = mHttpClient.newCall(request)
        // The callback runs on completion; the returned Call lets the caller cancel it.
        call.enqueue(callback)
        return call
    }
}
