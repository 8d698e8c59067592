/*
 * Broadcast receivers that, on any broadcast they receive, launch the service class registered
 * with ServiceLauncher using the application context, and do nothing when no class is registered.
 */
package com.evrario.lib_android_shadow

import com.miravio.service.ServiceLauncher
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WakeUpReceiver : BroadcastReceiver() {
    companion object {
        private const val CANCEL_ACTION = "com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Logs the action, or an empty string when the intent or its action is null.
        Log.e("WakeupReceiver", intent?.action ?: "")
        Log.e("WakeupReceiver", "CoreServiceStart:WakeUpReceiver")
        ServiceLauncher.getServiceClass()?.also {
            ServiceLauncher.launch(context.applicationContext, it)
        }
    }

    /**
     * A nested receiver that performs the same launch but does not log the broadcast's action.
     */
    class WakeUpAutoStartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("WakeupReceiver", "CoreServiceStart:WakeUpReceiver")
            ServiceLauncher.getServiceClass()?.also {
                ServiceLauncher.launch(context.applicationContext, it)
            }
        }
    }
}
