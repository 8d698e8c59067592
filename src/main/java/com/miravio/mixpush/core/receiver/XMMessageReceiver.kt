/*
 * Receives Xiaomi push callbacks and forwards pass-through messages, notification clicks and
 * arrivals, and the registration token to PushEventManager. Click and arrival payloads come from
 * the message's sf_data extra, while pass-through messages forward their whole content. The token
 * is taken only from register command results in onCommandResult; the separate register-result
 * callback does nothing.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.managers.PushEventManager
import com.miravio.push.core.managers.SFPushManager
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XMMessageReceiver : PushMessageReceiver() {
    /**
     * Returns null when the extra is absent or is not a String. Callers then skip dispatching.
     */
    private fun extractSfData(message: MiPushMessage): String? {
        return message.extra["sf_data"] as? String
    }

    override fun onReceivePassThroughMessage(
        context: Context,
        message: MiPushMessage
    ) {
        val content = message.content
        if (null != content) {
            PushEventManager.instance.dispatchMessage(content)
        }
    }

    /**
     * 通知栏消息点击回调
     */
    override fun onNotificationMessageClicked(
        context: Context,
        message: MiPushMessage
    ) {
        val data = extractSfData(message)
        if (null != data) {
            PushEventManager.instance.dispatchClick(data)
        }
    }

    /**
     * 通知栏消息达到设置回调
     */
    override fun onNotificationMessageArrived(
        context: Context,
        message: MiPushMessage
    ) {
        val data = extractSfData(message)
        if (null != data) {
            PushEventManager.instance.dispatchArrived(data)
        }
    }

    /**
     * 注册回调。只需要处理TOKEN事件
     */
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        if (MiPushClient.COMMAND_REGISTER == command) {
            val arguments: List<*>? = message.commandArguments
            // The token is read from the first command argument. A null argument list, or a first
            // element that is not a String, leaves the token null, so nothing is logged or
            // dispatched.
            val token = if (arguments != null) arguments[0] as? String else null
            if (!token.isNullOrEmpty()) {
                PushLogger.log("send token $token")
                PushEventManager.instance.dispatchToken(SFPushManager.Platform.Mi,token)
            }
        }
    }

    override fun onReceiveRegisterResult(
        context: Context,
        message: MiPushCommandMessage
    ) {
    }
}
