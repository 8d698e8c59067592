/*
 * Plays alert sounds from a service whose ongoing low-priority notification comes from
 * createNotification and getNotificationId. startService packs a Ring into the launch intent, and
 * onStartCommand reads it back. That method checks the per-type voice setting in CacheManager and
 * passes allowed rings to the single RingHandler. Playback is started only when the handler is
 * idle. onDestroy clears the handler's pending work.
 */
package com.solrodor.merchant.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solrodor.merchant.R
import com.solrodor.merchant.bell.Ring
import com.solrodor.merchant.bell.RingHandler
import com.solrodor.merchant.bell.RingType
import com.solrodor.merchant.common.CacheManager
import com.evrario.lib_android_shadow.CoreService
import com.miravio.service.ServiceLauncher

class NewsBellService: CoreService() {

    companion object {
        /**
         * Launches with the application context instead of the caller's. A null ring launches the
         * service with no extra, which onStartCommand treats as nothing to play.
         */
        fun startService(context: Context, ring: Ring?) {
            var tempContext = context
            tempContext = tempContext.applicationContext

            ServiceLauncher.launch(tempContext, NewsBellService::class.java) {
                if (ring != null) {
                    it.putExtra("ring", ring)
                }
            }
        }
    }

    /**
     * One handler lives for the whole service, so rings from successive start commands share its
     * queue.
     */
    private val ringHandler = RingHandler(this)

    override fun createNotification(): Notification {
        val notification = NotificationCompat.Builder(this, "merchant")
                .setSmallIcon(if (Build.VERSION.SDK_INT >= 21)R.drawable.ic_logo else R.drawable.ic_launcher_new)
                .setContentTitle("速达配送")
                .setContentText("速达配送为您服务")
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
        return notification
    }

    override fun getNotificationId(): Int {
        return 22
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A sticky restart can deliver a null intent, and an extra of another type fails the check
        // below. In both cases ring stays null and nothing plays.
        val partRing = intent?.getSerializableExtra("ring")
        var ring: Ring? = null
        if (partRing is Ring) {
            ring = partRing
        }
        ring?.let {
            val ringType = it.type
            // Each of the four listed types plays only when its voice toggle in CacheManager is
            // on. Any other RingType is always enqueued.
            when(ringType) {
                RingType.RIDERRECEIVE -> {
                    if (CacheManager.isVoiceRiderReceiveOpen()) {
                        enqueueRing(it)
                    }
                }
                RingType.ORDEROUTTIME -> {
                    if (CacheManager.isVoiceOrderTimeOutOpen()) {
                        enqueueRing(it)
                    }
                }
                RingType.ORDERCANCEL -> {
                    if (CacheManager.isVoiceOrderCancelOpen()) {
                        enqueueRing(it)
                    }
                }
                RingType.DELIVERYOUTTIME -> {
                    if (CacheManager.isVoiceDeliveryTimeOutOpen()) {
                        enqueueRing(it)
                    }
                }
                else -> {
                    enqueueRing(it)
                }
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent must be handled above.
        return Service.START_STICKY
    }

    private fun enqueueRing(ring: Ring) {
        val ringList = ArrayList<Ring>()
        // The running state is read before the ring is added, so only a handler that was idle
        // beforehand gets the start message. A busy handler just receives the added ring.
        val msg = ringHandler.isRunning()
        ringList.add(ring)
        ringHandler.addRings(ringList)
        // Start playback only when the handler is idle
        if (!msg) {
            ringHandler.sendEmptyMessage(100)
        }
        ringList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing all callbacks and messages keeps queued playback messages from being handled
        // after the service is destroyed.
        ringHandler.removeCallbacksAndMessages(null)
    }
}
