package com.evrario.lib_dialog

import android.content.res.Resources

/**
 * dp to pixel conversion with the system display density (no context needed).
 */
object DensityUtil {

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
