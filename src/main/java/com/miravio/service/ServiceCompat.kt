/*
 * Base service that subclasses complete with a notification id and a notification; start intents
 * carrying the show_notification or stop_service extras move it into the foreground or stop it,
 * and every bind attaches this service to one shared ServiceBinder. The foreground flag stops
 * repeated show requests from calling startForeground again.
 */
package com.miravio.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

/**
 * 兼容service
 */

abstract class ServiceCompat : Service() {

    companion object {
    }

    private var foreground = false
    private val binder: ServiceBinder = ServiceBinder()

    abstract fun getNotificationId(): Int

    abstract fun createNotification(): Notification

    override fun onCreate() {
        super.onCreate()
        Log.d("ServiceCompat", "onCreate -> $this")
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ServiceCompat", "onStartCommand")
        if (intent != null) {
            val showNotification = intent.getBooleanExtra("show_notification", false)
            val stopService = intent.getBooleanExtra("stop_service", false)
            // When both extras are true, the service stops only if it is already in the
            // foreground; otherwise it moves into the foreground.
            if (showNotification && !foreground) {
                foreground = true
                startForegroundNotification()
            } else if (stopService) {
                foreground = false
                stopForeground(true)
                stopSelf()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.d("ServiceCompat", "onBind -> $this")
        binder.attach(this)
        return binder
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Log.d("ServiceCompat", "onRebind")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.d("ServiceCompat", "onUnbind")
        // Returning false means onRebind is not called when clients bind again.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        foreground = false
        stopForeground(true)
        stopSelf()
        Log.d("ServiceCompat", "onDestroy")
    }

    /**
     * 将要启动的notification，总之，在api>=26的时候应该启动。
     */
    private fun startForegroundNotification() {
        // Below API 26 startForeground is skipped, even though the foreground flag is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(getNotificationId(), createNotification())
        }
    }
}
