/*
 * Callback that ignores the drawable, for updateLocationImg calls whose result is not used.
 */
package com.solrodor.merchant.common

import android.graphics.drawable.Drawable

internal object EmptyDrawableCallback : (Drawable) -> Unit {
    override fun invoke(drawable: Drawable) {
    }

}
