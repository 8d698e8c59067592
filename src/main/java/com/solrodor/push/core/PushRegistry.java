package com.solrodor.push.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token of each platform.
 */
public class PushRegistry {
    private static PushRegistry instance;
    private final SharedPreferences preferences;

    private PushRegistry(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("sf_push_registry", Context.MODE_PRIVATE);
    }

    public static synchronized PushRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistry(context);
        }
        return instance;
    }

    public void saveToken(String platform, String token) {
        preferences.edit().putString("token_" + platform, token).apply();
    }
}
