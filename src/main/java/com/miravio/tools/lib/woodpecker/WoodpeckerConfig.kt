package com.miravio.tools.lib.woodpecker

import java.util.concurrent.ConcurrentHashMap

/**
 * The debug toolbox's key/value settings (e.g. "url", the backend host). A value set with [Config.put]
 * wins; else the system property "woodpecker.<key>", then the environment variable
 * "WOODPECKER_<KEY>", then the caller's default.
 */
object WoodpeckerConfig {

    val config = Config()

    class Config internal constructor() {
        private val values = ConcurrentHashMap<String, String>()

        fun get(key: String, default: String): String =
            values[key]
                ?: System.getProperty("woodpecker.$key")
                ?: System.getenv("WOODPECKER_" + key.uppercase())
                ?: default

        fun put(key: String, value: String) {
            values[key] = value
        }
    }
}
