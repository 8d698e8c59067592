/*
 * The statistics hooks have empty bodies, so calls record nothing. JvmName keeps the extension
 * from clashing on the JVM with onStatEvent(Context, StatEvent).
 */
package com.solrodor.merchant.common

import android.content.Context

fun onStatEvent(context: Context, event: StatEvent) {
}

@JvmName("onStatEventEx")
fun Context.onStatEvent(event: StatEvent) {
    onStatEvent(this, event)
}

fun onStatPause(context: Context) {
}

fun onStatResume(context: Context) {
}
