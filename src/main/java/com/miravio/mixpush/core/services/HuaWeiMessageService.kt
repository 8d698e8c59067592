/*
 * Receives HMS push callbacks and forwards them to PushEventManager: the data payload of each
 * message goes to dispatchMessage, and each new non-empty token is logged and reported under the
 * HuaWei platform.
 */
package com.miravio.mixpush.core.services

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.managers.PushEventManager
import com.miravio.push.core.managers.SFPushManager

class HuaWeiMessageService: HmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        // A null message ends the callback before anything is forwarded.
        val msg = message?:return
        msg.data?.let { PushEventManager.instance.dispatchMessage(it) }
    }
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        if (!token.isNullOrEmpty()) {
            PushLogger.log( "send token")
            PushEventManager.instance.dispatchToken(SFPushManager.Platform.HuaWei, token)
        }
    }
}
