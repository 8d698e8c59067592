/*
 * Shows a title with two checkbox-style options. Each click sets selectType, runs action and then
 * swaps the check icons so that only the clicked box shows as selected. Clicking the same box
 * again repeats all of this.
 */
package com.solrodor.merchant.widget.common

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import kotlin.jvm.JvmOverloads
import com.solrodor.merchant.ext.setLeftDrawable

class SFCommonSelectView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) :
    ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * -1 until a box is clicked; 1 for the first box, 0 for the second.
     */
    var selectType = -1

    fun getCurrentSelectType() = selectType

    var action: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_select_view, this)

        findViewById<TextView>(R.id.boxOne).setOnClickListener {
            selectType = 1
            updateCheckBoxes(selectType == 1)
        }

        findViewById<TextView>(R.id.boxTwo).setOnClickListener {
            selectType = 0
            updateCheckBoxes(false)
        }
    }

    fun setLabels(title: String, firstCheckBox: String, secondCheckBox: String) {

        findViewById<TextView>(R.id.boxOne)?.apply {
            text = firstCheckBox
        }

        findViewById<TextView>(R.id.boxTwo)?.apply {
            text = secondCheckBox
        }

        findViewById<TextView>(R.id.titleContent)?.apply {
            text = title
        }
    }

    /**
     * true marks the first box checked and the second unchecked, false the reverse; action runs
     * before the icons change.
     */
    private fun updateCheckBoxes(isAllSelected: Boolean) {
        action?.invoke()
        if (isAllSelected) {
            findViewById<TextView>(R.id.boxOne).setLeftDrawable(R.drawable.icon_check_box_select)
            findViewById<TextView>(R.id.boxTwo).setLeftDrawable(R.drawable.icon_check_box_un_select)
        } else if (!isAllSelected) {
            findViewById<TextView>(R.id.boxOne).setLeftDrawable(R.drawable.icon_check_box_un_select)
            findViewById<TextView>(R.id.boxTwo).setLeftDrawable(R.drawable.icon_check_box_select)
        }
    }
}
