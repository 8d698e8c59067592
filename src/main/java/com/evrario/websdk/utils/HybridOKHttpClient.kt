/*
 * Keeps one shared OkHttp client, built on first use, that follows redirects (including between
 * HTTP and HTTPS) for asynchronous requests.
 */
package com.evrario.websdk.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

object HybridOKHttpClient {

    private val mHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
            //设置允许重定向
            .followRedirects(true)
            //对https也允许
            .followSslRedirects(true)
        mHttpClient = builder.build()
    }


    /**
     * 异步发送请求，并返回对应的Call
     */
    fun sendRequest(request: Request,callback:Callback):Call {
        val call = mHttpClient.newCall(request)
        // The call is enqueued before it is returned, so the caller holds a Call it can cancel
        // while the callback is still pending.
        call.enqueue(callback)
        return call
    }

}
