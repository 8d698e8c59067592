package com.solrodor.commonui

import android.content.Context

/**
 * dp to pixel conversion with the screen density of the given context.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
