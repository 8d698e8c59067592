package com.solrodor.push.core.listener;

import android.content.Context;

/**
 * Told when the network changes: mobile, Wi-Fi or gone.
 */
public interface ConnectivityListener {
    void onMobileConnected(Context context);

    void onWifiConnected(Context context);

    void onDisconnected(Context context);
}
