/*
 * Inflates a title/value row layout into itself; setInfo fills both texts and picks the title
 * color.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.R
import com.miravio.tools.lib.woodpecker.util.TextColorUtils

class InfoItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    init {
        // Attaches the inflated layout as children of this view, so the lookups in setInfo find
        // both text views.
        inflate(context, R.layout.layout_info_item, this)
    }

    fun setInfo(title: String, value: String, isRed: Boolean = false) {
        findViewById<TextView>(R.id.tvInfoTitle).text = title
        findViewById<TextView>(R.id.tvInfoValue).text = value
        // Both branches set the title color, so a reused row drops an earlier highlight; the
        // value's color is left unchanged.
        if (isRed) {
            TextColorUtils.setTextColor(findViewById(R.id.tvInfoTitle), context, R.color.color_ffc107)
        } else {
            TextColorUtils.setTextColor(findViewById(R.id.tvInfoTitle), context, R.color.color_333333)
        }
    }
}
