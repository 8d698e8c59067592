package com.solrodor.merchant.publishordernew.wheel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One choice of a pickup-time wheel: the label shown, whether it means "as soon as possible",
 * and the time in milliseconds (now for ASAP).
 */
data class TimeSlot(val label: String, val isASAP: Boolean, val timeMillis: Long)

/**
 * The choices of a pickup-time wheel: "立即取件" while now is within the service hours
 * (servicetime_start..servicetime_end, "HH:mm"), then every `intervalMinutes` from `reserveMinutes`
 * after now to the end of today's service hours, then tomorrow's service hours.
 */
fun buildTimeSlots(
    serviceStart: String?,
    serviceEnd: String?,
    intervalMinutes: Int,
    reserveMinutes: Int,
    now: Long = System.currentTimeMillis()
): List<TimeSlot> {
    val startMinute = toMinuteOfDay(serviceStart, 0)
    val endMinute = toMinuteOfDay(serviceEnd, 24 * 60)
    val step = if (intervalMinutes > 0) intervalMinutes else 10
    val slots = mutableListOf<TimeSlot>()
    val today = Calendar.getInstance().apply { timeInMillis = now }
    val nowMinute = today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE)
    if (nowMinute in startMinute until endMinute) {
        slots.add(TimeSlot("立即取件", true, now))
    }
    val dayStart = Calendar.getInstance().apply {
        timeInMillis = now
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    val earliest = nowMinute + reserveMinutes
    var minute = maxOf(startMinute, ((earliest + step - 1) / step) * step)
    while (minute < endMinute) {
        val millis = dayStart + minute * 60_000L
        slots.add(TimeSlot("今天 " + timeFormat.format(millis), false, millis))
        minute += step
    }
    minute = startMinute
    while (minute < endMinute) {
        val millis = dayStart + 24 * 60 * 60_000L + minute * 60_000L
        slots.add(TimeSlot("明天 " + timeFormat.format(millis), false, millis))
        minute += step
    }
    return slots
}

private fun toMinuteOfDay(time: String?, default: Int): Int {
    val parts = time?.split(":") ?: return default
    val hour = parts.getOrNull(0)?.trim()?.toIntOrNull() ?: return default
    val minute = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
    return hour * 60 + minute
}
