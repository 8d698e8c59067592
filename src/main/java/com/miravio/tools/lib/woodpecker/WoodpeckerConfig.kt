package com.miravio.tools.lib.woodpecker

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * The debug toolbox's key/value settings (e.g. "url", the backend host). A value set with [Config.put]
 * wins; else the system property "woodpecker.<key>", then the environment variable
 * "WOODPECKER_<KEY>", then the caller's default. Values chosen in the toolbox ([Config.setParams]
 * with [Config.enabled]) are kept and apply from the next start on.
 */
object WoodpeckerConfig {

    val config = Config()

    class Config internal constructor() {
        private val values = ConcurrentHashMap<String, String>()
        private var preferences: SharedPreferences? = null

        /**
         * True when the toolbox's chosen values are in use.
         */
        var enabled: Boolean = false
            set(value) {
                field = value
                preferences?.edit()?.putBoolean(KEY_ENABLED, value)?.apply()
            }

        /**
         * Loads the values saved by an earlier [setParams], when the toolbox's values are enabled.
         */
        internal fun attach(context: Context) {
            val sp = context.getSharedPreferences("woodpecker", Context.MODE_PRIVATE)
            preferences = sp
            enabled = sp.getBoolean(KEY_ENABLED, false)
            if (enabled) {
                sp.all.forEach { (k, v) ->
                    if (k.startsWith(PARAM_PREFIX) && v is String) values[k.removePrefix(PARAM_PREFIX)] = v
                }
            }
        }

        /**
         * Keeps the chosen values (key -> value) and saves them for the next start.
         */
        fun setParams(params: Map<String, String>) {
            values.putAll(params)
            val editor = preferences?.edit() ?: return
            params.forEach { (k, v) -> editor.putString(PARAM_PREFIX + k, v) }
            editor.apply()
        }

        fun get(key: String, default: String): String =
            values[key]
                ?: System.getProperty("woodpecker.$key")
                ?: System.getenv("WOODPECKER_" + key.uppercase())
                ?: default

        fun put(key: String, value: String) {
            values[key] = value
        }

        private companion object {
            const val KEY_ENABLED = "enabled"
            const val PARAM_PREFIX = "param_"
        }
    }
}
