// Stand-in for Huawei HMS push's com.huawei.hms.push.HmsMessageService (a remote push service,
// served only by Huawei's repository). No HMS core runs here, so nothing calls it.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onMessageReceived(RemoteMessage message) {}
    public void onNewToken(String token) {}
}
