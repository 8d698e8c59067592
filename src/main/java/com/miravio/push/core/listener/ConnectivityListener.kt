package com.miravio.push.core.listener

import android.content.Context

/**
 * Told when the network changes: gone, Wi-Fi or mobile.
 */
interface ConnectivityListener {
    fun onNoNetwork(context: Context)
    fun onWifi(context: Context)
    fun onCellular(context: Context)
}
