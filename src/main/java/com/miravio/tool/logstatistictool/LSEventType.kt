/*
 * Two event kinds that share the "track" type string and both count as track events; only TRACKNOW
 * reports isUpNow as true.
 */
package com.miravio.tool.logstatistictool

internal enum class LSEventType(private val eventType: String, private val isTrack: Boolean, private val isUpNow: Boolean) {
    TRACK("track", true, false),
    TRACKNOW("track", true, true);

    fun isTrack(): Boolean {
        return isTrack
    }

    fun isUpNow(): Boolean {
        return isUpNow
    }
}
