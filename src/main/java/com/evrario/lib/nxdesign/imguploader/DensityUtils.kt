package com.evrario.lib.nxdesign.imguploader

import android.content.Context

/**
 * dp to pixel conversion for drawing: the result stays a Float so shapes keep sub-pixel sizes.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}

/**
 * dp to whole pixels for layout sizes, rounded to the nearest pixel.
 */
fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
