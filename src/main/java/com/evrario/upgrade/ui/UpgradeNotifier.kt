package com.evrario.upgrade.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evrario.upgrade.UpgradeHelper

/**
 * The notification of the upgrade download: its progress, then a tap to install or to try again.
 */
object UpgradeNotifier {
    private const val CHANNEL_ID = "upgrade"
    private const val NOTIFICATION_ID = 0x7570

    private fun manager(): NotificationManager {
        val context = UpgradeHelper.getContext()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "升级", NotificationManager.IMPORTANCE_LOW))
        }
        return manager
    }

    fun show(progress: Int, title: String, content: String?, intent: PendingIntent?) {
        val context = UpgradeHelper.getContext()
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(content)
            .setProgress(100, progress, false)
            .setOnlyAlertOnce(true)
            .setAutoCancel(intent != null)
        if (intent != null) builder.setContentIntent(intent)
        manager().notify(NOTIFICATION_ID, builder.build())
    }

    fun cancel() {
        manager().cancel(NOTIFICATION_ID)
    }
}
