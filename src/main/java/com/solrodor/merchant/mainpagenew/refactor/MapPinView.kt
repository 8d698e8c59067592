/*
 * Map pin widget that inflates its own layout into itself in the constructor and stacks the
 * children vertically. Its text properties have no backing fields and read straight from the
 * inflated TextViews, so they always return what the views currently show; text and abnormalText
 * read the same bubble view.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R

@SuppressLint("SetTextI18n")
class MapPinView: LinearLayout {
    var colorNormal = ""
    var colorAbnormal = "#ff420f"
    var colorDotSel = ""
    var colorDotUnSel = ""

    var text: CharSequence
        get() = findViewById<TextView>(R.id.tv_mainpage_bubble).text.toString()
        set(value) {}


     var text2: CharSequence
        get() = findViewById<TextView>(R.id.tvText2).text.toString()
        set(value) {}

    var abnormalText: String
        get() = findViewById<TextView>(R.id.tv_mainpage_bubble).text.toString()
        set(value) {}


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_map_pin, this)
        // 1 is LinearLayout.VERTICAL, so the inflated children are laid out top to bottom.
        orientation = 1

    }

    fun updateText(text: CharSequence, text2: CharSequence? = null) {

    }

    fun showPin() {

    }

    fun hidePin() {

    }

    fun resetPin() {

    }

    fun refreshPin() {

    }

    fun setPinBackground(drawable: Drawable) {

    }
}
