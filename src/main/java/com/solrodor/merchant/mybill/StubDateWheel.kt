package com.solrodor.merchant.mybill

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import java.util.Calendar

/**
 * The time range of the stub list, chosen from the bottom of the screen: the last 7, 30 or 60 days,
 * or a calendar month of the last half year. The callback gets (index, months, description,
 * start, end), start and end in milliseconds.
 */
class StubDateWheel(
        private val activity: Activity,
        private val anchor: View,
        private val onChosen: (Int, Int, String, Long, Long) -> Unit
) {

    private var popup: PopupWindow? = null

    private class Range(val desc: String, val months: Int, val start: Long, val end: Long)

    private fun ranges(): List<Range> {
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        val list = mutableListOf(
                Range("近7天", 0, now - 7 * day, now),
                Range("近30天", 0, now - 30 * day, now),
                Range("近60天", 0, now - 60 * day, now))
        for (i in 0 until 6) {
            val start = Calendar.getInstance().apply {
                add(Calendar.MONTH, -i)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val end = (start.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
            list.add(Range("${start.get(Calendar.YEAR)}年${start.get(Calendar.MONTH) + 1}月", i + 1,
                    start.timeInMillis, minOf(end.timeInMillis - 1, now)))
        }
        return list
    }

    fun show() {
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        ranges().forEachIndexed { index, range ->
            content.addView(TextView(activity).apply {
                text = range.desc
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 32)
                setOnClickListener {
                    onChosen(index, range.months, range.desc, range.start, range.end)
                }
            })
        }
        val window = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        popup = window
    }

    /**
     * After a choice: the wheel closes.
     */
    fun refresh() {
        popup?.dismiss()
        popup = null
    }
}
