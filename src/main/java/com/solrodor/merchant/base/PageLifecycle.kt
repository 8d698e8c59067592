package com.solrodor.merchant.base

import android.content.Intent

/**
 * A page (activity) that can start an activity for a result; its listeners hear when it pauses
 * and stops.
 */
interface PageLifecycle {
    interface LifecycleListener {
        fun onPause()
        fun onStop()
    }

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
