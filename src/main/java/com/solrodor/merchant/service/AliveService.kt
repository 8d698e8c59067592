package com.solrodor.merchant.service

import android.app.Notification
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.evrario.lib_android_shadow.CoreService

/**
 * Notification content and channel id "merchant" are duplicated in the other services here, so a
 * change should be made in all of them.
 */
class AliveService : CoreService() {
    override fun createNotification(): Notification {
        return NotificationCompat.Builder(this, "merchant")
                .a(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    R.drawable.ic_logo
                } else {
                    R.drawable.ic_launcher_new
                })
                .a("示例速递")
                .b("示例速递为您服务")
                .b(false)
                .a(true)
                .c(-1)
                .build()
    }

    /**
     * Both members are native; their bodies are not written in Kotlin.
     */
    external override fun getNotificationId(): Int
    external override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int
}
