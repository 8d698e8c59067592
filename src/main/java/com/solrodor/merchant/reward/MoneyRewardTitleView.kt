/*
 * Compound view that inflates its own layout into itself and forwards taps anywhere on it,
 * debounced, to an optional receiver-style callback. Three string properties push each assigned
 * value straight into a child TextView. Reading a property returns the last assigned value, not
 * the text the view currently shows.
 */
package com.solrodor.merchant.reward

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.onSingleClick

class MoneyRewardTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Invoked with the tapped view as receiver; when it is null, taps do nothing.
     */
    var clickBlock: (View.() -> Unit)? = null

    init {
        inflate(context, R.layout.view_money_reward_title, this)
        onSingleClick() {
            clickBlock?.invoke(it)
        }
    }

    var position: String? = null
        set(value) {
            field = value
            this.findViewById<TextView>(R.id.tvSelectMoney)?.text = value
        }

    var mainText: String? = null
        set(value) {
            field = value
            this.findViewById<TextView>(R.id.tvSelectMoneyNum)?.text = value
        }

    var rightText: String? = null
        set(value) {
            field = value
            // The right label's visibility follows whether the value is non-empty, so assigning
            // null or "" also hides it.
            this.findViewById<TextView>(R.id.tvShowSelectMoney)?.setVisible(
                !value.isNullOrEmpty()
            )
            this.findViewById<TextView>(R.id.tvShowSelectMoney)?.text = value
        }
}
