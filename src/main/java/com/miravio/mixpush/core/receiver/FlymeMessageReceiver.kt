/*
 * Receives Meizu push callbacks and hands registration push IDs, pass-through messages,
 * notification clicks and notification arrivals to the shared PushEventManager. Tokens are tagged
 * with the Mz platform. Click and arrival events pass only the notification's self-defined content
 * string. Unregister, tag, alias and switch-status results are ignored. Any null payload is
 * skipped, so nothing is dispatched for it.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.miravio.push.core.managers.PushEventManager
import com.miravio.push.core.managers.SFPushManager

class FlymeMessageReceiver : MzPushMessageReceiver() {
    // 注册结果回调，分发pushId
    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        // A null status or a null pushId dispatches nothing, so the manager never receives a null
        // token from this receiver.
        registerStatus?.pushId?.run {
            PushEventManager.instance.dispatchToken(SFPushManager.Platform.Mz, this)
        }
    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
    }

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
    }

    //消息回调
    override fun onMessage(context: Context?, message: String?, platformExtra: String?) {
        message?.run {
            PushEventManager.instance.dispatchMessage(this)
        }
    }

    //消息点击触发
    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        // Only the self-defined content is forwarded, never the whole notification object, so a
        // click with no such content produces no event.
        mzPushMessage?.selfDefineContentString?.run {
            PushEventManager.instance.dispatchClick(this)
        }
    }

    //消息发送到达时回调
    override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
        mzPushMessage?.selfDefineContentString?.run {
            PushEventManager.instance.dispatchArrived(this)
        }
    }

    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {

    }
}
