/*
 * Receives vivo push callbacks and forwards registration IDs, tagged with the Vivo platform, and
 * notification clicks to PushEventManager.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import android.net.Uri
import com.miravio.push.core.managers.PushEventManager
import com.miravio.push.core.managers.SFPushManager
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VIVOMessageReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(
        context: Context?,
        message: UPSNotificationMessage?
    ) {
        if (message == null) return
        val skipContent = message.skipContent
        if (skipContent.isNullOrEmpty()) return
        // The click payload travels as the sf_data query parameter of the skip-content URI; for
        // example, a skip content ending in "?sf_data=abc" dispatches "abc". A missing or empty
        // parameter dispatches nothing.
        val data = Uri.parse(skipContent).getQueryParameter("sf_data")

        if (data.isNullOrEmpty()) return
        PushEventManager.instance.dispatchClick(data)
    }

    /**
     * TOKEN的回调，只需要记录token
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        if (regId.isNullOrEmpty()) return
        PushEventManager.instance.dispatchToken(SFPushManager.Platform.Vivo,regId)
    }
}
