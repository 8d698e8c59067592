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
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.PrepareTimeModel

/**
 * Picks a stock-up period (start and end on the half hour, seconds of the day) that overlaps none
 * of the given slots, and hands it back without a time.
 */
class PrepareTimeDialog : DialogFragment() {

    private var others: List<PrepareTimeModel> = emptyList()
    private var model: PrepareTimeModel? = null
    private var callback: ((PrepareTimeModel) -> Unit)? = null

    /**
     * Whether some half hour of the day is still free of the other slots.
     */
    fun canAddMore(): Boolean = (0 until POINTS - 1).any { isFree(it * STEP, (it + 1) * STEP) }

    private fun isFree(start: Long, end: Long): Boolean =
        others.none { start < (it.end ?: 0) && (it.start ?: 0) < end }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_prepare_time, container, false)
        val labels = (0 until POINTS).map { formatDayTime(it * STEP) }.toTypedArray()
        val startPicker = view.findViewById<NumberPicker>(R.id.npStart)
        val endPicker = view.findViewById<NumberPicker>(R.id.npEnd)
        for (picker in listOf(startPicker, endPicker)) {
            picker.minValue = 0
            picker.maxValue = POINTS - 1
            picker.displayedValues = labels
        }
        val start = ((model?.start ?: 0) / STEP).toInt().coerceIn(0, POINTS - 2)
        startPicker.value = start
        endPicker.value = (((model?.end ?: 0) / STEP).toInt()).takeIf { it > start } ?: (start + 1)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val begin = startPicker.value * STEP
            val end = endPicker.value * STEP
            if (end <= begin) {
                showToast("结束时间需晚于开始时间")
            } else if (!isFree(begin, end)) {
                showToast("与已有备货时段重叠，请重新选择")
            } else {
                dismiss()
                callback?.invoke(PrepareTimeModel(begin, end, model?.time))
            }
        }
        return view
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    companion object {
        private const val STEP = 1800L
        // 00:00 to 24:00 in half hours
        private const val POINTS = 49

        fun show(list: List<PrepareTimeModel>?, model: PrepareTimeModel?, callback: (PrepareTimeModel) -> Unit): PrepareTimeDialog =
            PrepareTimeDialog().also {
                it.others = list ?: emptyList()
                it.model = model
                it.callback = callback
            }
    }
}
