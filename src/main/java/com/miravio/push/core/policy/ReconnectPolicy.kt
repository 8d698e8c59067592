package com.miravio.push.core.policy

import android.os.Handler
import android.os.Looper

/**
 * Runs the reconnect action after a lost connection, waiting twice as long after each failed try
 * (1 s up to 64 s); reset after a connection succeeds.
 */
class ReconnectPolicy(private val action: (() -> Unit)?, private val enabled: Boolean) {

    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable { action?.invoke() }
    private var attempts = 0

    fun schedule() {
        if (!enabled || action == null) return
        val delay = 1000L shl minOf(attempts, 6)
        attempts++
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delay)
    }

    fun reset() {
        attempts = 0
        handler.removeCallbacks(runnable)
    }
}
