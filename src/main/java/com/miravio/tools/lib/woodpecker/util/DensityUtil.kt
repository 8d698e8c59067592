package com.miravio.tools.lib.woodpecker.util

import android.content.Context

/**
 * dp to pixel conversion for the switcher's views.
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
