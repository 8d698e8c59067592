/*
 * Forwards each network-change broadcast to the listener, choosing one of three callbacks from the
 * type code that NetworkTypeHelper reports for the context.
 */
package com.miravio.push.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miravio.push.core.listener.ConnectivityListener
import com.miravio.push.core.util.NetworkTypeHelper

/**
 * 网络状态改变的广播
 *
 * @param listener 网络状态改变的监听
 */
class SFConnectivityReceiver(private val listener: ConnectivityListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only -1 means no network and only 1 means Wi-Fi; every other code, such as 0, is
        // reported as cellular.
        when (NetworkTypeHelper.getNetworkType(context)) {
            // no connection
            -1 -> {
                listener.onNoNetwork(context)
            }
            // wifi
            1 -> {
                listener.onWifi(context)
            }
            else -> {
                listener.onCellular(context)
            }
        }
    }
}
