package com.evrario.lib.nxdesign.imguploader

import android.content.Context

/**
 * dp to pixel conversion for drawing: the result stays a Float so shapes keep sub-pixel sizes.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
