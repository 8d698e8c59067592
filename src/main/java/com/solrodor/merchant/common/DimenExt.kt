package com.solrodor.merchant.common

/**
 * dp to px with the app's display density: `16f.dp2px()` is `dp2px(16f)`.
 */
fun Float.dp2px(): Int = dp2px(this)
