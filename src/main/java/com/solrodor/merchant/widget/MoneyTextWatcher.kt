package com.solrodor.merchant.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field a valid amount of yuan while the user types: with [isFloat] at most two
 * decimals ("." alone becomes "0."), otherwise whole numbers; no leading zeros ("05" becomes "5");
 * and, when [maxValue] is above 0, never more than [maxValue] (a larger number is replaced by the
 * maximum). After each change [onTextChanged] gets the text as it then stands.
 */
class MoneyTextWatcher(
    private val editText: EditText,
    private val maxValue: Float,
    private val isFloat: Boolean = true,
    private val onTextChanged: (String) -> Unit = {}
) : TextWatcher {

    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (editing) return
        val text = s?.toString() ?: ""
        val cleaned = clean(text)
        if (cleaned != text) {
            editing = true
            editText.setText(cleaned)
            editText.setSelection(cleaned.length)
            editing = false
        }
        onTextChanged(cleaned)
    }

    private fun clean(input: String): String {
        var text = input.filter { it.isDigit() || (isFloat && it == '.') }
        if (isFloat) {
            val dot = text.indexOf('.')
            if (dot >= 0) {
                // one dot, two decimals at most
                val decimals = text.substring(dot + 1).replace(".", "").take(2)
                text = text.substring(0, dot) + "." + decimals
                if (dot == 0) text = "0$text"
            }
        }
        // "007" -> "7", "00.5" -> "0.5"
        while (text.length > 1 && text[0] == '0' && text[1] != '.') {
            text = text.substring(1)
        }
        if (maxValue > 0 && text.isNotEmpty() && text != "0.") {
            val value = text.toDoubleOrNull() ?: 0.0
            if (value > maxValue) {
                val max = maxValue.toDouble()
                text = if (max == Math.floor(max)) max.toLong().toString() else max.toString()
            }
        }
        return text
    }
}
