package com.evrario.network.task

import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.getRequestMethodValue
import com.evrario.network.params.SealedRequestParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.util.concurrent.TimeUnit

/**
 * One request: builds the HTTP call from a [SealedRequestParams] (host + path, url params as query,
 * form fields or the JSON body, headers), runs it with the task's cookie jar, and parses the body
 * into the task's response type [Response], read from the task class's type arguments.
 */
abstract class NetworkTask<RequestData : SealedRequestParams, Response> {

    /** Cookie store of this request; none by default. */
    open val cookieJar: CookieJar
        get() = CookieJar.NO_COOKIES

    var params: RequestData? = null
        private set

    /** The parsed reply, null when the call failed or the body did not parse. */
    var response: Response? = null
        private set

    /** What went wrong: an [IOException] for the network, anything else for the data. */
    var error: Throwable? = null
        private set

    /** HTTP status of the reply, 0 when there was none. */
    var httpCode: Int = 0
        private set

    @Volatile
    private var call: okhttp3.Call? = null

    open fun doBeforeExecute() {}

    open fun doAfterExecute() {}

    /** Sends the request and parses the reply on the calling thread; doBeforeExecute runs first. */
    fun execute(requestData: RequestData) {
        params = requestData
        doBeforeExecute()
        try {
            val client = httpClient.newBuilder().cookieJar(cookieJar).build()
            val newCall = client.newCall(buildRequest(requestData))
            call = newCall
            newCall.execute().use { reply ->
                httpCode = reply.code()
                if (!reply.isSuccessful) throw IOException("HTTP ${reply.code()}")
                val body = reply.body()?.string() ?: throw IOException("empty body")
                response = gson.fromJson<Response>(body, responseType(javaClass))
                    ?: throw IllegalStateException("empty response")
            }
        } catch (e: Throwable) {
            response = null
            error = e
        }
    }

    fun cancel() {
        call?.cancel()
    }

    private fun buildRequest(requestData: RequestData): Request {
        val method = javaClass.getRequestMethodValue()
        val url = HttpUrl.get(requestData.host.trimEnd('/') + "/" + requestData.path.trimStart('/')).newBuilder()
        requestData.urlParams.forEach { (key, value) -> url.addQueryParameter(key, value) }
        val builder = Request.Builder()
        requestData.headers.forEach { (key, value) -> builder.header(key, value) }
        if (method == RequestMethodEnum.GET) {
            requestData.formParams.forEach { (key, value) ->
                if (requestData.urlParams[key] == null) url.addQueryParameter(key, value)
            }
            builder.get()
        } else if (requestData is SealedRequestParams.AbsJsonRequestParams) {
            builder.post(RequestBody.create(JSON, requestData.json))
        } else {
            val form = FormBody.Builder()
            requestData.formParams.forEach { (key, value) -> form.add(key, value) }
            builder.post(form.build())
        }
        return builder.url(url.build()).build()
    }

    companion object {
        private val JSON = MediaType.get("application/json; charset=utf-8")
        private val gson = Gson()

        /** Shared client; each task adds its own cookie jar. */
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        /** The type bound to NetworkTask's Response parameter along the task class's supertypes. */
        internal fun responseType(taskClass: Class<*>): Type {
            val bindings = HashMap<TypeVariable<*>, Type>()
            var current: Class<*> = taskClass
            while (current != NetworkTask::class.java) {
                val superType = current.genericSuperclass
                val raw = (if (superType is ParameterizedType) superType.rawType else superType) as Class<*>
                if (superType is ParameterizedType) {
                    raw.typeParameters.forEachIndexed { i, variable ->
                        bindings[variable] = resolve(superType.actualTypeArguments[i], bindings)
                    }
                }
                current = raw
            }
            return bindings[NetworkTask::class.java.typeParameters[1]]?.takeIf { it !is TypeVariable<*> }
                ?: Any::class.java
        }

        private fun resolve(type: Type, bindings: Map<TypeVariable<*>, Type>): Type = when (type) {
            is TypeVariable<*> -> bindings[type] ?: type
            is ParameterizedType -> TypeToken.getParameterized(
                type.rawType,
                *type.actualTypeArguments.map { resolve(it, bindings) }.toTypedArray()
            ).type
            else -> type
        }
    }
}
