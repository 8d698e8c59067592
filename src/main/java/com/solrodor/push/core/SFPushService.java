/*
 * Keeps a push connection alive in a long-running service. onCreate initializes the library,
 * creates a ConnectionManager and registers a connectivity receiver that asks the shared
 * PushConnection to reconnect when wifi or mobile data comes up. Each onStartCommand loads the
 * PushConnection singleton into a static field and connects when the network is available and no
 * live connection exists. onDestroy disconnects, unregisters the receiver and, while
 * restartOnDestroy is true, starts the service again.
 */
package com.solrodor.push.core;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.solrodor.push.core.client.ConnectionManager;
import com.solrodor.push.core.connection.PushConnection;
import com.solrodor.push.core.listener.ConnectivityListener;
import com.solrodor.push.core.receiver.SFConnectivityReceiver;
import com.solrodor.push.core.util.NetworkUtil;
import com.solrodor.push.core.util.PushLog;

/**
 *
 * 此Service 不应终止：在onDestroy解除绑定，然后直接重启整个service。
 */
public class SFPushService extends Service {

    private SFConnectivityReceiver connectivityReceiver;
    /**
     * Static so the static isConnectionNeeded can read it; it stays null until the first
     * onStartCommand, so connectivity callbacks before then do nothing.
     */
    private static PushConnection connection;
    private ConnectionManager pushClient;
    private final Object lock = new Object();
    /**
     * Read in onDestroy to decide whether the service immediately starts itself again.
     */
    private static boolean restartOnDestroy = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later, a service launched with startForegroundService must call
        // startForeground soon after starting, which is why onStartCommand repeats this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2019, new Notification());
        }
        PushInitializer.init(getApplicationContext());
        if (pushClient == null)
            pushClient = new ConnectionManager(this, null, true);
        connectivityReceiver = new SFConnectivityReceiver(new ConnectivityListener() {
            @Override
            public void onMobileConnected(Context context) {
                if (connection != null)
                    connection.reconnect();
            }

            @Override
            public void onWifiConnected(Context context) {
                if (connection != null)
                    connection.reconnect();
            }

            @Override
            public void onDisconnected(Context context) {

            }
        });
        // Paired with the unregisterReceiver call in onDestroy; each connectivity change reaches
        // SFConnectivityReceiver.onReceive.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(2019, new Notification());
        }
        // 粘性重启时 intent 可能为 null
        PushLog.isDebug = intent != null && intent.getBooleanExtra("SF_PUSH_IS_DEBUG", false);
        connection = PushConnection.getInstance(this);
        // A connect runs only when the network is up and the connection is missing or reports it
        // is not connected; the connect callback ignores its result.
        if (NetworkUtil.isNetworkAvailable(this) && isConnectionNeeded()) {
            synchronized (lock) {
                PushLog.log("Start connect to push server with data !");
                connection.connect(new PushCallback() {
                    @Override
                    public void onResult(Object data, SFPushException exception) {

                    }
                });
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is the
        // case where the intent is null.
        return START_STICKY;
    }

    protected static boolean isConnectionNeeded() {
        return connection == null || (connection != null && !connection.isConnected());
    }


    @Override
    public void onDestroy() {
        if (connection != null) {
            connection.disconnect();
        }
        unregisterReceiver(connectivityReceiver);
        if (restartOnDestroy) {
            Intent intent = new Intent(getApplicationContext(), SFPushService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Uses startForegroundService on O and later, which relies on the startForeground
            // calls in onCreate and onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        super.onDestroy();
    }
}
