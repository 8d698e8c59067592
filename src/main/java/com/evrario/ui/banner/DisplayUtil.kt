package com.evrario.ui.banner

import android.content.Context

object DisplayUtil {

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
