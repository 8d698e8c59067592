/*
 * Acts as a pass-through screen for incoming links: both the first launch and later intents read
 * the sf_data query parameter, pass a non-empty value to PushEventManager.dispatchClick, and then
 * close the activity.
 */
package com.miravio.mixpush.core.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miravio.push.core.log.PushLogger
import com.miravio.push.core.managers.PushEventManager

class DeepLinkActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeepLink(intent)
    }

    /**
     * Intents delivered to an already existing instance arrive here rather than in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    private fun handleDeepLink(intent: Intent?) {
        val sfData = intent?.data?.getQueryParameter("sf_data")
        if (sfData.isNullOrEmpty()) {
            finish()
            return
        }
        PushLogger.log("link -> $sfData")
        PushEventManager.instance.dispatchClick(sfData)
        finish()
    }
}
