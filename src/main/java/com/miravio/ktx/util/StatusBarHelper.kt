package com.miravio.ktx.util

import android.content.Context

/**
 * Facts about the system status bar.
 */
object StatusBarHelper {

    /**
     * The status bar's height in px; 0 when the system doesn't tell.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
