/*
 * A started, unbound service that does all its work in onCreate. When isMoreThanAndroid8 is true,
 * it first moves itself to the foreground with an ongoing notification under id 22, then acquires
 * a partial wake lock. onStartCommand only returns START_STICKY, so the system restarts the
 * service after it is killed.
 */
package com.solrodor.merchant.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.solrodor.merchant.common.isMoreThanAndroid8

class ForrgroundWakeFullService :Service(){
    companion object {
        /**
         * Evaluates to 22, kept apart from the 21 and 23 used by AliveService and NewsBellService.
         */
        private const val NOTIFICATION_ID = 2 * 11
    }

    private fun getNotificationId() = NOTIFICATION_ID

    fun createNotification(): Notification {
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

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        if(isMoreThanAndroid8()){
            // Skipped otherwise, so on older releases the service runs without a notification.
            startForeground(getNotificationId(),createNotification())
        }
        // Keeps the CPU running for as long as the process lives; the lock is never released
        val powerManager = baseContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake: ForrgroundWakeFullService")
        // With reference counting off, any number of acquire calls needs only a single release to
        // drop the lock.
        wakeLock.setReferenceCounted(false)

        wakeLock.acquire()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
