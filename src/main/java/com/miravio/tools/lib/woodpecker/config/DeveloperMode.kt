package com.miravio.tools.lib.woodpecker.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Whether the developer mode is open (the toolbox entry shows in the settings); kept across starts.
 */
object DeveloperMode {
    private const val KEY_OPEN = "developer_mode_open"
    private var preferences: SharedPreferences? = null
    private var open = false

    internal fun attach(context: Context) {
        preferences = context.getSharedPreferences("woodpecker", Context.MODE_PRIVATE).also {
            open = it.getBoolean(KEY_OPEN, false)
        }
    }

    fun isOpen(): Boolean = open

    fun setOpen(open: Boolean) {
        this.open = open
        preferences?.edit()?.putBoolean(KEY_OPEN, open)?.apply()
    }
}
