package com.solrodor.merchant.publishordernew.wheel

import android.content.Context
import android.view.View

/**
 * Pickup time within the service hours: "立即取件" or a slot every 10 minutes (30 minutes ahead at
 * the earliest) today or tomorrow. Confirm hands on whether it is ASAP, the label and the time in
 * milliseconds.
 */
class FetchTimeWheel(
    context: Context,
    parent: View,
    serviceStart: String?,
    serviceEnd: String?,
    private val callback: (FetchTimeWheel, Boolean, String, Long) -> Unit
) : WheelPopup(context, parent, "取件时间") {

    private val slots = buildTimeSlots(serviceStart, serviceEnd, 10, 30)

    init {
        setWheel(firstWheel, slots.map { it.label })
        secondWheel.visibility = View.GONE
    }

    override fun onConfirm() {
        val slot = slots.getOrNull(firstWheel.value)
        if (slot == null) {
            dismiss()
            return
        }
        callback(this, slot.isASAP, slot.label, slot.timeMillis)
    }
}
