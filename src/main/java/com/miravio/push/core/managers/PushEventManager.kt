package com.miravio.push.core.managers

import com.miravio.push.core.modle.SFMessage

/**
 * Takes the events of the vendor push channels (token, pass-through message, notification click and
 * arrival; a message is the SFMessage JSON) and hands them to SFPushManager, which tells the app.
 */
class PushEventManager private constructor() {

    companion object {
        val instance: PushEventManager by lazy { PushEventManager() }
    }

    fun dispatchToken(platform: SFPushManager.Platform, token: String) {
        SFPushManager.notifyToken(platform, token)
    }

    fun dispatchMessage(json: String) {
        SFMessage.fromJson(json)?.let { SFPushManager.notifyMessage(it) }
    }

    fun dispatchClick(json: String) {
        SFMessage.fromJson(json)?.let { SFPushManager.notifyClick(it) }
    }

    fun dispatchArrived(json: String) {
        SFMessage.fromJson(json)?.let { SFPushManager.notifyArrived(it) }
    }
}
