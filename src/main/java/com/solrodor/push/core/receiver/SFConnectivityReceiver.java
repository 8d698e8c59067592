/*
 * Turns connectivity-change broadcasts into ConnectivityListener calls by asking NetworkUtil for
 * the current network type. SFPushService registers it for CONNECTIVITY_ACTION and reconnects on
 * the wifi and mobile callbacks.
 */
package com.solrodor.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.push.core.listener.ConnectivityListener;
import com.solrodor.push.core.util.NetworkUtil;

public class SFConnectivityReceiver extends BroadcastReceiver {
    ConnectivityListener listener;

    public SFConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read. A type of -1 is treated as disconnected and 1 as wifi, and any
        // other value counts as mobile. A null listener makes the broadcast a no-op.
        switch (NetworkUtil.getNetworkType(context)) {
            case -1:
                if (listener != null)
                    listener.onDisconnected(context);
                break;
            case 1:
                if (listener != null)
                    listener.onWifiConnected(context);
                break;
            default:
                if (listener != null)
                    listener.onMobileConnected(context);
                break;
        }
    }
}
