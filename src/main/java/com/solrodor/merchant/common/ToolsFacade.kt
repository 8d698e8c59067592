package com.solrodor.merchant.common

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Entry to optional tools; a tool that is not installed is null.
 */
object ToolsFacade {
    var weatherConditionProvider: WeatherConditionProvider? = null

    interface WeatherConditionProvider {
        /**
         * Refreshes the weather icon shown on the home page.
         */
        fun updateIcon()

        /**
         * Loads the weather image at [url] and hands it to [callback].
         */
        fun updateLocationImg(url: String, context: Context, callback: (Drawable) -> Unit)
    }
}
