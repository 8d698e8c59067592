package com.miravio.push.core.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The network type: -1 none, 1 Wi-Fi, 0 mobile (any other connection).
 */
object NetworkTypeHelper {
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> -1
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            else -> 0
        }
    }

    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != -1
}
