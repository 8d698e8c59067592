/*
 * Wraps one inflated button in a reusable view. Taps go through onSingleClick with a 500 ms window
 * and then to clickListenerAction, while the setters change the button's enabled state, text and
 * height. A null action makes taps do nothing, and the action can be set or replaced at any time
 * after construction.
 */
package com.solrodor.merchant.complaint.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setViewHeight
import kotlinx.android.synthetic.main.layout_common_confirm_view.view.*
import com.solrodor.merchant.ext.onSingleClick

class CommonConfirmButtonView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):ConstraintLayout(context, attrs, defStyleAttr) {

    var clickListenerAction: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_common_confirm_view, this)
        btn_next.onSingleClick(500) {
            clickListenerAction?.invoke()
        }
    }

    fun setButtonEnabled(isEnabled: Boolean) {
        btn_next.isEnabled = isEnabled
    }

    fun setButtonText(text: String) {
        btn_next.text = text
    }

    fun setBtnHeight(height: Int) {
        btn_next.setViewHeight(height)
    }

}
