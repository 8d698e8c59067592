/*
 * Passes screen-on and screen-off broadcasts to PollingManager as true or false, and ignores every
 * other action, including a null intent.
 */
package com.evrario.polling.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.evrario.polling.PollingManager

class ScreenOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_SCREEN_ON) {
            PollingManager.setScreenOn(true)
        } else if (intent?.action == Intent.ACTION_SCREEN_OFF) {
            PollingManager.setScreenOn(false)
        }
    }
}
