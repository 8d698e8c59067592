/*
 * One passport API call. A task class names its request model and its response type; the request
 * goes to the model's requestUrl() + path() as a POST form (the model's FORM fields after the
 * common ones), its QUERY fields in the query string, its header() as headers. The JSON answer is
 * read into the task's response type and kept in response.
 */
package com.miravio.pass.core.base

import com.google.gson.Gson
import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.model.request.AbsBaseRequestModel
import com.miravio.pass.core.model.request.toRequestParamString
import com.miravio.pass.core.model.response.NetResponse
import com.miravio.pass.core.model.response.NetStatusFailed
import com.miravio.pass.core.model.response.NetStatusSuccess
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class PassApiTask<Req : AbsBaseRequestModel, Resp> {

    var response: NetResponse<Resp> = NetResponse(null, NetStatusFailed(""))
        private set

    /**
     * Built on the caller's thread, so the headers carry the cookie of that moment.
     */
    fun buildRequest(model: Req): Request {
        val query = model.toRequestParamString(EnumParamType.QUERY, true)
        val url = model.requestUrl() + model.path() + if (query.isEmpty()) "" else "?$query"
        val body = RequestBody.create(
            MediaType.parse("application/x-www-form-urlencoded"),
            model.toRequestParamString(EnumParamType.FORM, true)
        )
        val builder = Request.Builder().url(url).post(body)
        model.header().forEach { (name, value) -> builder.header(name, value) }
        return builder.build()
    }

    fun execute(request: Request): NetResponse<Resp> {
        response = try {
            client.newCall(request).execute().use { resp ->
                val text = resp.body()?.string() ?: ""
                if (resp.isSuccessful) {
                    NetResponse(gson.fromJson<Resp>(text, responseType()), NetStatusSuccess)
                } else {
                    NetResponse(null, NetStatusFailed("HTTP ${resp.code()}"))
                }
            }
        } catch (e: Exception) {
            NetResponse(null, NetStatusFailed(e.message ?: e.toString()))
        }
        return response
    }

    fun execute(model: Req): NetResponse<Resp> = execute(buildRequest(model))

    // The Resp that the task class gives PassApiTask.
    private fun responseType(): Type {
        var cls: Class<*> = javaClass
        while (cls.superclass != PassApiTask::class.java) {
            cls = cls.superclass
        }
        return (cls.genericSuperclass as ParameterizedType).actualTypeArguments[1]
    }

    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()
    }
}
