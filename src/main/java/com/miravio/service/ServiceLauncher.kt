package com.miravio.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Starts services; a ServiceCompat started in the background on Android 8+ is started as a
 * foreground service that shows its notification.
 */
object ServiceLauncher {

    private var serviceClass: Class<out Service>? = null

    /**
     * The keep-alive service registered at app start, or null.
     */
    fun getServiceClass(): Class<out Service>? = serviceClass

    fun setServiceClass(clazz: Class<out Service>?) {
        serviceClass = clazz
    }

    /**
     * Starts [clazz]; [block] fills the intent. Returns false when the system refuses the start.
     */
    fun launch(context: Context, clazz: Class<out Service>, block: (Intent) -> Unit = {}): Boolean {
        val intent = Intent(context, clazz)
        block(intent)
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ServiceCompat::class.java.isAssignableFrom(clazz)) {
                intent.putExtra("show_notification", true)
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
