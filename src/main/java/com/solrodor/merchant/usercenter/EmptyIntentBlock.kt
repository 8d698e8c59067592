package com.solrodor.merchant.usercenter

import android.content.Intent

/**
 * Intent configurator for the message center that adds nothing to the intent.
 */
internal object EmptyIntentBlock : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        configureIntent(intent);
    }

    fun configureIntent(intent: Intent) {
        // the message center intent needs no extras
    }

}
