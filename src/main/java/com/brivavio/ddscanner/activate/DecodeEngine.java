/*
 * Runs device activation through HttpUtils.activate on a background thread, in one of three ways:
 * after a random delay on a one-thread scheduler, at once without waiting, or at once while the
 * caller polls for about 15 seconds. All three write their result into the shared static
 * activateCode. Each immediate path first resets it to -1, so a 0 left over from an earlier run is
 * not taken as success.
 */
package com.brivavio.ddscanner.activate;

import android.content.Context;

import com.brivavio.ddscanner.util.HttpUtils;
import com.brivavio.ddscanner.util.LogUtils;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DecodeEngine {
    /**
     * Holds the last result of HttpUtils.activate. -1 means the request has not started or has not
     * finished, and 0 is the value the blocking path treats as success.
     */
    static int activateCode = -1;

    /**
     * Builds an eight-digit number: the first digit is 0 to 4 and the next seven are 0 to 9, so
     * the range is 0 to 49,999,999. For example "3" followed by "1415926" gives 31,415,926, which
     * the caller uses as milliseconds, about 8.7 hours.
     */
    private static long getActivateTime() {
        StringBuilder randomTime = new StringBuilder();
        Random random = new Random();
        randomTime.append(String.valueOf(random.nextInt(5)));
        for (int i = 1; i <= 7; i++) {
            int j = random.nextInt(10);
            randomTime.append(String.valueOf(j));
        }
        return Long.valueOf(randomTime.toString());
    }

    public static void startRandomActivate(Context context) {
        LogUtils.trace();
        long seconds = getActivateTime();
        LogUtils.d("activateTime:" + seconds);
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        // ActivateServer checks the network itself when it runs, because connectivity may change
        // during the delay.
        executor.schedule(new ActivateServer(context), seconds, TimeUnit.MILLISECONDS);
    }

    public static void startImmediatelyActivate(Context context){
        LogUtils.trace();
        if(!Utility.isNetworkConnected(context)){
            LogUtils.e("no network connected");
            return;
        }
        activateCode = -1;
        Thread backgroudThread = new Thread(new Runnable() {
            @Override
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        });
        backgroudThread.start();
    }

    public static int startBlockActivate(Context context){
        LogUtils.trace();
        if(!Utility.isNetworkConnected(context)){
            LogUtils.e("no network connected");
            // -3 reports a missing network, which keeps it apart from -1, the value returned when
            // the request is still running at timeout.
            return -3;
        }
        activateCode = -1;
        Thread backgroudThread = new Thread(new Runnable() {
            @Override
            public void run() {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            }
        });

        backgroudThread.start();
        //导视时间15秒
        for (int i = 0; i < 150; i++) {
            try {
                Thread.sleep(100);
                // Polls every 100 ms, 150 times. Only 0 ends the wait early, so a non-zero failure
                // code comes back only after the full wait. An interrupt stops polling and returns
                // whatever value is current.
                if(activateCode == 0){
                    return 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        return activateCode;
    }

    /**
     * Task scheduled by startRandomActivate. Unlike the immediate paths it does not reset
     * activateCode, so with no network the previous value stays.
     */
    static class ActivateServer implements Runnable {
        private Context context;

        public ActivateServer(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LogUtils.d("start activate");
            if (Utility.isNetworkConnected(context)) {
                activateCode = HttpUtils.activate(context);
                LogUtils.d("activate runnable exit, activateCode:" + activateCode);
            } else {
                LogUtils.e("no network connected");
            }

        }
    }
}
