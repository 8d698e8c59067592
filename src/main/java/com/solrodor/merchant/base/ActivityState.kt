package com.solrodor.merchant.base

import android.app.Activity

/**
 * True when the activity is finishing or already destroyed, so its views must not be touched.
 */
fun Activity.isActivityDestroyed(): Boolean = isFinishing || isDestroyed

/**
 * Closes the page.
 */
fun Activity.closePage() {
    finish()
}
