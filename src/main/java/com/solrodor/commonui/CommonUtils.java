package com.solrodor.commonui;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 资源取值
 */
public class CommonUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
