/*
 * Keeps one boolean flag in the application's default SharedPreferences, with save, read and
 * remove operations. Each goes through the application context, so any Context passed in reaches
 * the same preferences.
 */
package com.caldalor.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * ================================================
 * 描    述：二维码扫描筛选
 * ================================================
 */

public class DdScanUtil {

    private final static String SP_START_NETAREA_B_SCAN_KEY = "is_start_netarea_b_scan_key";
    private final static String SP_START_B_SCAN_KEY = "is_start_b_scan_key";


    public static void saveBDdScanSpValueByNetArea(Context context, boolean scanValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // following get sees the new value.
        sharedPreferences.edit()
                .putBoolean(SP_START_NETAREA_B_SCAN_KEY, scanValue)
                .apply();
    }

    public static boolean getBDdScanSpValueByNetArea(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns false when the flag was never saved or has been removed.
        return sharedPreferences.getBoolean(SP_START_NETAREA_B_SCAN_KEY, false);
    }

    public static void removeBDdScanSpValueByNetArea(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // After removal the getter falls back to its false default.
        sharedPreferences.edit()
                .remove(SP_START_NETAREA_B_SCAN_KEY)
                .apply();
    }


}
