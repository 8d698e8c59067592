package com.solrodor.merchant.publishordernew.wheel

import android.content.Context
import android.view.View

/**
 * Pickup time for customers: slots every `interval` minutes, `reserve` minutes ahead at the
 * earliest, within the service hours; `selected` (a label shown before) is preselected.
 * requestFirstTime hands on the first available choice without showing the wheel.
 */
class FetTimeCWheel(
    context: Context,
    parent: View,
    private val serviceStart: String?,
    private val serviceEnd: String?,
    private val selected: String?,
    private val interval: Int,
    private val reserve: Int,
    private val callback: (FetTimeCWheel, Boolean, String, Long) -> Unit
) : WheelPopup(context, parent, "取件时间") {

    private var slots = buildTimeSlots(serviceStart, serviceEnd, interval, reserve)

    init {
        secondWheel.visibility = View.GONE
        reset()
    }

    /**
     * Builds the choices again from the current time and selects the first.
     */
    fun reset() {
        slots = buildTimeSlots(serviceStart, serviceEnd, interval, reserve)
        setWheel(firstWheel, slots.map { it.label })
        val index = slots.indexOfFirst { it.label == selected }
        if (index >= 0) firstWheel.value = index
    }

    fun requestFirstTime(action: (FetTimeCWheel, Boolean, String, Long) -> Unit) {
        val slot = slots.firstOrNull() ?: return
        action(this, slot.isASAP, slot.label, slot.timeMillis)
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
