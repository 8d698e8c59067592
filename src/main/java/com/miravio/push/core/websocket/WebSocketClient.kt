package com.miravio.push.core.websocket

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.miravio.push.core.BaseClientCallback
import com.miravio.push.core.SFPushException
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.managers.PushDispatcher
import com.miravio.push.core.managers.PushEventManager
import com.miravio.push.core.modle.ConfigModel
import com.miravio.push.core.policy.ReconnectPolicy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The push connection: one WebSocket to the config's pushUrl. On open it logs in with the app id,
 * key, cuid and version and sends the pending tokens; each text frame is a push message (SFMessage
 * JSON) for PushEventManager. A lost connection is tried again by the ReconnectPolicy.
 */
class WebSocketClient private constructor() {

    companion object {
        private var appContext: Context? = null
        private var configModel: ConfigModel? = null
        private val client: WebSocketClient by lazy { WebSocketClient() }

        fun init(context: Context) {
            appContext = context.applicationContext
        }

        fun getConfigModel(): ConfigModel? = configModel

        fun updateConfig(model: ConfigModel) {
            configModel = model
        }

        fun getInstance(): WebSocketClient = client
    }

    private val okHttpClient by lazy { OkHttpClient() }
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private val reconnectPolicy = ReconnectPolicy({ connect() }, true)
    private var webSocket: WebSocket? = null

    @Volatile
    private var connected = false

    fun isConnected(): Boolean = connected

    @Synchronized
    fun connect(callback: BaseClientCallback<Any>? = null) {
        val model = configModel
        if (model == null) {
            callback?.onResult(null, SFPushException(-1, "push config is not set"))
            return
        }
        if (webSocket != null) {
            callback?.onResult(null, null)
            return
        }
        PushLogger.log("connect ${model.pushUrl}")
        val request = Request.Builder().url(model.pushUrl).build()
        webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connected = true
                reconnectPolicy.reset()
                webSocket.send(
                    gson.toJson(
                        mapOf(
                            "cmd" to "login",
                            "appid" to model.appId,
                            "appkey" to model.appKey,
                            "cuid" to model.cuid,
                            "version" to model.version
                        )
                    )
                )
                PushDispatcher.instance.syncPendingTokens()
                mainHandler.post { callback?.onResult(response, null) }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                PushLogger.log("message -> $text")
                mainHandler.post { PushEventManager.instance.dispatchMessage(text) }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                onLost(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                PushLogger.log("failure -> ${t.message}")
                val wasConnecting = !connected
                onLost(webSocket)
                if (wasConnecting) {
                    mainHandler.post { callback?.onResult(null, SFPushException(-1, t.message)) }
                }
                mainHandler.post { reconnectPolicy.schedule() }
            }
        })
    }

    @Synchronized
    private fun onLost(socket: WebSocket) {
        if (webSocket === socket) {
            webSocket = null
            connected = false
        }
    }

    fun send(json: String): Boolean = webSocket?.send(json) ?: false

    @Synchronized
    fun disconnect() {
        reconnectPolicy.reset()
        webSocket?.close(1000, null)
        webSocket = null
        connected = false
    }
}
