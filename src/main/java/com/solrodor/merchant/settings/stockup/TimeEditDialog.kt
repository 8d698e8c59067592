package com.solrodor.merchant.settings.stockup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PrepareTimeModel

/**
 * Picks a stock-up duration in minutes (5 to 120, in steps of 5) and hands back a copy of the given
 * slot with that time; without a slot (free time) only the time is set.
 */
class TimeEditDialog : DialogFragment() {

    private var model: PrepareTimeModel? = null
    private var callback: ((PrepareTimeModel) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_time_edit, container, false)
        val picker = view.findViewById<NumberPicker>(R.id.npMinutes)
        picker.minValue = 0
        picker.maxValue = MINUTES.size - 1
        picker.displayedValues = MINUTES.map { "${it}分钟" }.toTypedArray()
        val current = MINUTES.indexOf(model?.time ?: 0)
        picker.value = if (current >= 0) current else 0
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val result = PrepareTimeModel(model?.start, model?.end, MINUTES[picker.value])
            dismiss()
            callback?.invoke(result)
        }
        return view
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    companion object {
        private val MINUTES = (1..24).map { it * 5 }

        fun show(model: PrepareTimeModel?, callback: (PrepareTimeModel) -> Unit): TimeEditDialog =
            TimeEditDialog().also {
                it.model = model
                it.callback = callback
            }

        fun show(callback: (PrepareTimeModel) -> Unit): TimeEditDialog = show(null, callback)
    }
}
