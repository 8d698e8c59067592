package com.miravio.pass.ui.util

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through and drops the ones that follow within half a second.
 */
class ClickActionListener(private val action: (View) -> Unit) : View.OnClickListener {

    // No click yet.
    private var lastClickTime = -MIN_INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_INTERVAL) {
            return
        }
        lastClickTime = now
        action(v)
    }

    companion object {
        private const val MIN_INTERVAL = 500L
    }
}
