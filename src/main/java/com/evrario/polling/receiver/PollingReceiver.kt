/*
 * Handles each "polling-action" broadcast by running that task's callback once and then
 * rescheduling it under the same tag.
 */
package com.evrario.polling.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.evrario.polling.PollingManager

class PollingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null || intent.action != "polling-action") {
            return
        }
        // A missing extra gives tag 0.
        val tag = intent.getIntExtra("polling_tag", 0)

        Log.d("PollingHelper", "onReceive tag -> $tag")

        // An unknown tag is ignored and gets no reschedule, so its chain of runs ends here.
        val task = PollingManager.findTask(tag) ?: return
        PollingManager.getCallback(task.key)?.let {
            it.invoke()
            // 安排下一次执行
            PollingManager.schedule(it, task.tag)
        }
    }
}
