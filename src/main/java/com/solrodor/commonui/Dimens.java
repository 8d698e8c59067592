package com.solrodor.commonui;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public final class Dimens {

    private Dimens() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
