package com.solrodor.commonui.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局短提示：同一时刻只显示一条，新的提示替换旧的。使用当前进程的 Application 作为 Context。
 */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    private Toast current;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(CharSequence msg) {
        show(msg, Gravity.BOTTOM);
    }

    public void show(int resId) {
        Context context = currentApplication();
        if (context != null) show(context.getString(resId));
    }

    public void show(CharSequence msg, int gravity) {
        Context context = currentApplication();
        if (context == null || TextUtils.isEmpty(msg)) return;
        if (current != null) current.cancel();
        current = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (gravity != Gravity.BOTTOM) current.setGravity(gravity, 0, 0);
        current.show();
    }

    @SuppressLint("PrivateApi")
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
