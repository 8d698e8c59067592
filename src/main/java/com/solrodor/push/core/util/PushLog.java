package com.solrodor.push.core.util;

import android.util.Log;

/**
 * The push SDK's log, written only while isDebug is on.
 */
public class PushLog {
    public static boolean isDebug = false;

    public static void log(String message) {
        if (isDebug) {
            Log.d("SFPush", message);
        }
    }
}
