package com.evrario.scan.util

import android.content.Context
import android.graphics.Color

/**
 * Size conversions and the default colours of the scanner view.
 */
class DensityUtils private constructor() {

    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun spToPx(context: Context, sp: Float): Float = sp * context.resources.displayMetrics.scaledDensity

    /**
     * Colours of the scan frame: the laser line, the accent, and the dimmed masks around the frame.
     */
    class ThemeColors private constructor() {

        fun maskColor(): Int = Color.parseColor("#60000000")

        fun barcodeMaskColor(): Int = Color.parseColor("#99000000")

        companion object {
            @JvmStatic
            val instance: ThemeColors by lazy { ThemeColors() }

            @JvmStatic
            fun defaultLaserColor(): Int = Color.parseColor("#FF6B00")

            @JvmStatic
            fun defaultAccentColor(): Int = Color.parseColor("#FF6B00")
        }
    }

    companion object {
        @JvmStatic
        val instance: DensityUtils by lazy { DensityUtils() }
    }
}
