package com.solrodor.merchant.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.model.PushMsgModel
import com.solrodor.merchant.push.PushDispatchActivity

/**
 * Posts the notifications of pushes: a new order, an order gone off (out for delivery) and any
 * other message. A tap opens PushDispatchActivity with the push's url, which routes to its page.
 */
object PushNotifier {

    private const val CHANNEL_ID = "merchant_push"
    private const val ID_ORDER_COME = 1001
    private const val ID_GO_OFF = 1002
    private const val ID_COMMON = 1003

    fun notifyOrderCome(model: PushMsgModel) {
        notify(ID_ORDER_COME, model)
    }

    fun notifyGoOff(model: PushMsgModel) {
        notify(ID_GO_OFF, model)
    }

    fun notifyCommon(model: PushMsgModel) {
        notify(ID_COMMON, model)
    }

    private fun notify(id: Int, model: PushMsgModel) {
        val context: Context = SFMerchantApplication.instance
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent(context, PushDispatchActivity::class.java).apply {
            putExtra("url", model.ext?.url ?: "")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(model.title)
            .setContentText(model.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(id, notification)
    }
}
