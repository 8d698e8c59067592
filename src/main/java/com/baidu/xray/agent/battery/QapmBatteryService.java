/*
 * Sticky service that records the app's battery drain state every two minutes. On create it
 * registers for app foreground and background callbacks and schedules BatteryCheckTask after a
 * two-minute delay; each run records whether the app is discharging, taken as not being in the
 * foreground, and reposts itself. Moving to the background forces an immediate run that records
 * true without re-reading the foreground state. onDestroy sets mDestroyed and removes the pending
 * task, ending the loop.
 */
package com.baidu.xray.agent.battery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.xray.agent.lifecycle.state.AppState;
import com.baidu.xray.agent.lifecycle.state.AppStateListener;
import com.baidu.xray.agent.lifecycle.state.AppStateMonitor;
import com.baidu.xray.agent.util.Logger;

public class QapmBatteryService extends Service implements AppStateListener {
    private static final String TAG = "QapmBatteryService";

    private Context mContext;

    /**
     * Last value passed to BatteryRecorder; set by the background callback or recomputed by the
     * task.
     */
    private boolean discharging;
    private Handler mHandler = new Handler();
    private Runnable batteryCheckTask = null;
    /**
     * Lets the forced background run keep discharging true for that one run instead of re-reading
     * the foreground state.
     */
    private boolean skipNextCheck = false;
    private boolean mDestroyed = false;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        AppStateMonitor.getInstance().addListener(this);
        batteryCheckTask = new BatteryCheckTask();

        // 第一次检测延迟2min
        mHandler.postDelayed(batteryCheckTask, 120000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mHandler.removeCallbacks(batteryCheckTask);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onAppForeground(AppState appState) {
        Logger.d(TAG, "应用在前台");
    }

    @Override
    public void onAppBackground(AppState appState) {
        Logger.d(TAG, "应用在后台");
        // After destroy, background events are ignored so the task is not posted again.
        if (mDestroyed) {
            return;
        }

        // 应用到后台就应马上检测状态
        discharging = true;
        skipNextCheck = true;
        // Removing the pending copy first keeps only one instance of the task queued on the
        // handler.
        mHandler.removeCallbacks(batteryCheckTask);
        mHandler.post(batteryCheckTask);
    }

    private class BatteryCheckTask implements Runnable {
        @Override
        public void run() {
            Logger.d(TAG, "BatteryUtilsRunnable Begin");
            if (!skipNextCheck) {
                discharging = !AppStateMonitor.isForeground();
            }
            skipNextCheck = false;
            BatteryRecorder.getInstance(mContext).record(discharging);
            // The task reposts itself, so one post keeps the two-minute loop running until
            // onDestroy removes it.
            mHandler.postDelayed(this, 120000L);
        }
    }
}
