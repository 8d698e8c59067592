/*
 * Intent callback that leaves the given intent unchanged when it is invoked.
 */
package com.solrodor.merchant.settings

import android.content.Intent

object SettingsIntentReceiver : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Nothing to configure on the intent.
    }
}
