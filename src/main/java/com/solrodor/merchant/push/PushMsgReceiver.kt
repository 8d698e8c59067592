/*
 * Handles incoming pushes, but only while a user is logged in. Both onMessage and
 * onNotificationArrived call dispatchPush. It converts the SFMessage into a PushMsgModel, drops
 * stale pushes by comparing the ext time with server time, and then acts on ext type. Type 1001
 * plays a sound chosen by sound_type and calls notifyOrderCome. Type 1002 calls notifyGoOff. Any
 * other type shows an alert through Router for an /alert url, or a common notification otherwise.
 * Exceptions from the chosen action are reported through CrashReport and not rethrown.
 */
package com.solrodor.merchant.push

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.notification.PushNotifier
import com.solrodor.merchant.bell.Ring
import com.solrodor.merchant.bell.RingType
import com.solrodor.merchant.model.PushMsgModel
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.router.Router
import com.solrodor.merchant.service.NewsBellService
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.solrodor.push.core.modle.SFMessage
import com.solrodor.push.core.receiver.SFMessageReceiver
import com.tencent.bugly.crashreport.CrashReport

class PushMsgReceiver : SFMessageReceiver() {

    override fun onMessage(context: Context, message: SFMessage?) {
        dispatchPush(context, message);
    }

    override fun onBindResult(context: Context, result: String?, reason: String?) {
    }

    override fun onNotificationClicked(context: Context, message: SFMessage?) {
    }

    override fun onNotificationArrived(context: Context, message: SFMessage?) {
        dispatchPush(context, message)
    }

    private fun dispatchPush(context: Context, message: SFMessage?) {
        if (PassportManager.isLoggedIn() && message != null) {
            Log.e("PushMsgReceiver", "has push")
            Log.e("PushMsgReceiver", "push message==" + message.toString())
            val messageModel = toPushModel(message);
            // A missing ext or time gives sendTime 0, so gap becomes the whole server time, and
            // the push is dropped whenever that exceeds 180. For example, server time 1150 with
            // time "1000" gives a gap of 150, so the push goes on.
            val sendTime = messageModel.ext?.time?.toLong() ?: 0
            val timePolling = ServerTimeHelper.instance.getServerTimeInSeconds()
            var gap = (timePolling - sendTime)
            // Pushes older than 180 seconds are ignored
            if (gap > 180) {
                return
            }
            // Any exception from parsing leaves uri null, which only rules out the alert branch
            // below.
            var uri: Uri? = null
            try {
                uri = Uri.parse(messageModel.ext?.url)
            } catch (e: Exception) {
            }
            // A non-numeric type becomes 0 and a missing one stays null, so both fall to the else
            // branch.
            var pushType: Int? = null
            try {
                pushType = messageModel.ext?.type?.toInt()
            } catch (e: Exception) {
                pushType = 0
            }
            try {
                when (pushType) {
                    1001 -> {
                        playSoundForType(messageModel)
                        PushNotifier.notifyOrderCome(messageModel)
                    }
                    1002 -> PushNotifier.notifyGoOff(messageModel)
                    else -> {
                        // Only a url whose path is exactly /alert shows an alert with the push
                        // title. Every other url, or no url, gets a common notification.
                        if (uri != null && uri.path == "/alert") {
                            Router.showAlert(uri, messageModel.title)
                        } else {
                            PushNotifier.notifyCommon(messageModel)
                        }
                    }
                }
            } catch (exception: Exception) {
                CrashReport.postCatchedException(exception)
            }
        }
    }

    /**
     * Maps ext sound_type to a raw sound resource and RingType and hands the Ring to
     * NewsBellService. A null, empty or unmatched sound_type plays nothing.
     */
    private fun playSoundForType(messageModel: PushMsgModel) {
        var soundType = messageModel.ext?.sound_type
        if (soundType != null && soundType.isNotEmpty()) {
            soundType = messageModel.ext?.sound_type
            if (soundType == RingType.RIDERRECEIVE.type) {
                NewsBellService.startService(SFMerchantApplication.instance, Ring(R.raw.rider_receive, 0, RingType.RIDERRECEIVE))
            } else if (soundType == RingType.ORDEROUTTIME.type) {
                NewsBellService.startService(SFMerchantApplication.instance, Ring(R.raw.order_out_time, 1, RingType.ORDEROUTTIME))
            } else if (soundType == RingType.ORDERCANCEL.type) {
                NewsBellService.startService(SFMerchantApplication.instance, Ring(R.raw.order_cancel, 2, RingType.ORDERCANCEL))
            } else if (soundType == RingType.DELIVERYOUTTIME.type) {
                NewsBellService.startService(SFMerchantApplication.instance, Ring(R.raw.delivery_out_time, 3, RingType.DELIVERYOUTTIME))
            }
        }
    }

    /**
     * Created lazily on first use and then reused for every push this receiver converts.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Title, content and sound are copied inside a try, so a failing read leaves the model's
     * defaults, and a null sound becomes an empty string. The ext JSON is parsed with Gson and
     * assigned only when the result is non-null, so a null or empty ext string leaves ext null.
     */
    private fun toPushModel(message: SFMessage): PushMsgModel {
        val messageModel = PushMsgModel()
        try {
            messageModel.title = message.title
            messageModel.content = message.content
            messageModel.sound = message.sound ?: ""
        } catch (e: Exception) {
        }

        if (gson.fromJson(message.ext, PushMsgModel.Ext::class.java) != null) {
            messageModel.ext = gson.fromJson(message.ext, PushMsgModel.Ext::class.java)
        }
        return messageModel
    }
}
