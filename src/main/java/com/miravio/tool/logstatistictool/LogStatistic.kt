package com.miravio.tool.logstatistictool

import android.content.ContentValues
import android.net.Uri
import org.json.JSONObject

/**
 * Records events in the event store (LSContentProvider); nothing is recorded before
 * LogStatisticTool.init.
 */
class LogStatistic private constructor() {

    companion object {
        val instance: LogStatistic by lazy { LogStatistic() }
    }

    /**
     * Stores [event] with its [params], the device, app and user ids and the time. Returns false
     * when the tool is not initialised or the store refused the event.
     */
    fun track(event: String, params: MutableMap<String, String>): Boolean {
        val context = LogStatisticTool.context ?: return false
        val config = LogStatisticTool.config ?: return false
        val now = System.currentTimeMillis()
        val data = JSONObject().apply {
            put("event", event)
            put("type", LSEventType.TRACK.name)
            put("cuid", config.cuid)
            put("app_id", config.appId)
            put("user_id", config.userId())
            put("time", now)
            put("params", JSONObject(params as Map<*, *>))
        }
        val values = ContentValues().apply {
            put("data", data.toString())
            put("created_at", now)
        }
        val uri = Uri.parse("content://${context.packageName}.LSContentProvider/events")
        return try {
            context.contentResolver.insert(uri, values) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
