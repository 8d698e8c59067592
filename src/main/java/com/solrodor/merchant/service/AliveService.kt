/*
 * A started service built on CoreService that builds a low-priority, ongoing notification under id
 * 21 and asks the system to bring it back after it is killed.
 */
package com.solrodor.merchant.service

import android.app.Notification
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.evrario.lib_android_shadow.CoreService

class AliveService : CoreService() {
    override fun createNotification(): Notification {
        return NotificationCompat.Builder(this, "merchant")
                .setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    R.drawable.ic_logo
                } else {
                    R.drawable.ic_launcher_new
                })
                .setContentTitle("示例速递")
                .setContentText("示例速递为您服务")
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
    }

    override fun getNotificationId(): Int = 21

    /**
     * The base handling runs first, then START_STICKY makes the system recreate the service after
     * killing it, calling this again with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }
}
