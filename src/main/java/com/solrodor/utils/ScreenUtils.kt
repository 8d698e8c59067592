package com.solrodor.utils

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtils {
    /** 屏幕宽度(像素) */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
