package com.solrodor.merchant.publishordernew.wheel

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.TextView
import com.solrodor.merchant.R

/**
 * The bottom popup the wheels share: a title, two wheels (NumberPickers) and cancel/confirm.
 */
open class WheelPopup(context: Context, private val parent: View, title: String) {

    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.popup_wheel, null)
    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    protected val firstWheel: NumberPicker = contentView.findViewById(R.id.np_wheel_first)
    protected val secondWheel: NumberPicker = contentView.findViewById(R.id.np_wheel_second)

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_wheel_title).text = title
        contentView.findViewById<View>(R.id.tv_wheel_cancel).setOnClickListener { dismiss() }
        contentView.findViewById<View>(R.id.tv_wheel_confirm).setOnClickListener { onConfirm() }
        firstWheel.wrapSelectorWheel = false
        secondWheel.wrapSelectorWheel = false
    }

    /**
     * Puts the labels on a wheel; an empty list shows one blank row.
     */
    protected fun setWheel(wheel: NumberPicker, labels: List<String>) {
        val values = if (labels.isEmpty()) arrayOf("") else labels.toTypedArray()
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = values.size - 1
        wheel.displayedValues = values
        wheel.value = 0
    }

    protected open fun onConfirm() {
        dismiss()
    }

    fun show() {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun isShowing(): Boolean = popupWindow.isShowing
}
