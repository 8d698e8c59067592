package com.miravio.ktx.intent

import android.content.Intent
import com.miravio.ktx.util.IntentHelper

/**
 * Puts the named values into the intent's extras.
 */
fun fillIntentArguments(intent: Intent, vararg params: Pair<String, Any?>) {
    IntentHelper.fillIntentArguments(intent, params)
}
