package com.solrodor.merchant.widget

import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * A weight field: the same rules as an amount (two decimals, no leading zeros, capped at
 * [maxValue] when that is above 0), and [confirm] can be tapped only while a weight is entered.
 */
class WeightInputWatcher(editText: EditText, maxValue: Float, confirm: TextView) :
    TextWatcher by MoneyTextWatcher(editText, maxValue, true, { confirm.isEnabled = it.isNotEmpty() }) {

    init {
        confirm.isEnabled = editText.text.isNotEmpty()
    }
}
