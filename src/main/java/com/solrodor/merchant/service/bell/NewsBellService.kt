/*
 * Plays a sound for a Ring handed over in a start intent. Callers use the companion playRing,
 * which puts the Ring into the "ring" extra. onStartCommand casts it back and passes it to
 * BellHelper.ringCustom. onDestroy releases that helper after the base cleanup.
 */
package com.solrodor.merchant.service.bell

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.evrario.lib_android_shadow.CoreService

class NewsBellService : CoreService() {
    companion object {
        fun playRing(context: Context, ring: Ring) {
            val intent = Intent(context, NewsBellService::class.java)
            // Ring is Serializable, so this call resolves to the Serializable overload of
            // putExtra.
            intent.putExtra("ring", ring)
            context.startService(intent)
        }
    }

    private val bellHelper = BellHelper(this)


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra or one of the wrong type makes the cast throw, and the empty catch
        // swallows it, so such an intent plays nothing.
        try {
            if (intent != null) {
                (intent.getSerializableExtra("ring") as Ring).let {
                    playRing(it)
                }
            }
        } catch (e: Exception) {
        }
        // No restart is requested, so a killed service does not replay a ring.
        return START_NOT_STICKY
    }

    private fun playRing(ring: Ring) {
        bellHelper.ringCustom(ring)
    }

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

    override fun getNotificationId(): Int = 23

    override fun onDestroy() {
        super.onDestroy()
        bellHelper.release()
    }
}
