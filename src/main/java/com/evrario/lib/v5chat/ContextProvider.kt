package com.evrario.lib.v5chat

import android.content.Context

/**
 * The application context for the chat service before its onCreate has run: the process's current
 * Application, as Android's ActivityThread knows it.
 */
object ContextProvider {

    @JvmStatic
    fun getContext(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }
}
