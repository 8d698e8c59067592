package com.miravio.push.core.managers

import com.google.gson.Gson
import com.miravio.push.core.modle.TokenModel
import com.miravio.push.core.websocket.WebSocketClient

/**
 * Reports the push tokens of the channels to the push server over the push connection: a token is
 * kept until it has been sent; pending ones go out when the connection is up and the app comes to
 * the front, which also reconnects a dropped connection.
 */
class PushDispatcher private constructor() {

    companion object {
        val instance: PushDispatcher by lazy { PushDispatcher() }
    }

    private val tokens = LinkedHashMap<SFPushManager.Platform, TokenModel>()
    private val gson = Gson()

    @Synchronized
    fun dispatchToken(platform: SFPushManager.Platform, token: String) {
        tokens[platform] = TokenModel(token)
        syncPendingTokens()
    }

    @Synchronized
    fun syncPendingTokens() {
        val model = WebSocketClient.getConfigModel() ?: return
        val client = WebSocketClient.getInstance()
        if (!client.isConnected()) return
        tokens.filterValues { !it.isSuccess }.forEach { (platform, tokenModel) ->
            val json = gson.toJson(
                mapOf(
                    "cmd" to "bindtoken",
                    "appid" to model.appId,
                    "cuid" to model.cuid,
                    "platform" to platform.code,
                    "token" to tokenModel.token
                )
            )
            tokenModel.isSuccess = client.send(json)
        }
    }

    fun onAppResumed() {
        if (WebSocketClient.getConfigModel() != null && !WebSocketClient.getInstance().isConnected()) {
            WebSocketClient.getInstance().connect()
        }
    }
}
