// Stand-in for Vivo push's com.vivo.push.sdk.OpenClientPushMessageReceiver (a remote push
// service, not served by Maven). No Vivo push service runs here, so no broadcast reaches it.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {}
    public void onReceiveRegId(Context context, String regId) {}
}
