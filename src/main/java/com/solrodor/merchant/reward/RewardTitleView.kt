/*
 * A two-tab header for choosing between a red-packet reward and a cash reward. A tap on either tab
 * moves the underline and bold text to that tab and passes the tapped view to the matching
 * callback. Setting currentTab applies the same styling from code without calling the callbacks.
 * setShowRedPkg shows or hides the whole tab row.
 */
package com.solrodor.merchant.reward

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.TextStyleMode
import com.solrodor.merchant.ext.setTextStyle
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.onSingleClick

class RewardTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    var cashBlock: ((View) -> Unit)? = null
    var redPkgBlock: ((View) -> Unit)? = null
    private var showRedPkgState = false
    /**
     * The initial 0 is not passed through the setter, so no tab styling is applied until a value
     * is set or a tab is tapped.
     */
    var currentTab: Int = 0
        set(value) {
            field = value
            // Only 1 selects the cash tab; any other value selects the red-packet tab.
            setTabSelected(field == 1)
        }
    private var showRecommendState = true

    init {
        inflate(context, R.layout.view_reward_title, this)
        bindActions()
    }

    fun setShowRedPkg(value: Boolean) {
        showRedPkgState = value
        // Hides the whole tab row, not only the red-packet tab.
        findViewById<ConstraintLayout>(R.id.tabLayout)?.setVisible(value)
    }

    fun setShowRecommend(value: Boolean) {
        showRecommendState = value
        findViewById<ImageView>(R.id.ivRecommend)?.setVisible(value)
    }

    /**
     * Taps restyle the tabs but leave currentTab unchanged.
     */
    private fun bindActions() {
        findViewById<TextView>(R.id.tvRedPackage)?.onSingleClick {
            this.setTabSelected(false)
            redPkgBlock?.invoke(it)
        }
        findViewById<TextView>(R.id.tvMoneyReward)?.onSingleClick {
            this.setTabSelected(true)
            cashBlock?.invoke(it)
        }
    }

    /**
     * Keeps exactly one underline visible and one label bold, both on the same tab.
     */
    private fun setTabSelected(isCash: Boolean) {
        findViewById<View>(R.id.vRedPackageLine)?.setVisible(!isCash)
        findViewById<View>(R.id.vMoneyLine)?.setVisible(isCash)
        if (isCash) {
            findViewById<TextView>(R.id.tvMoneyReward)?.setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tvRedPackage)?.setTextStyle(TextStyleMode.Normal)
        } else {
            findViewById<TextView>(R.id.tvRedPackage)?.setTextStyle(TextStyleMode.Bold)
            findViewById<TextView>(R.id.tvMoneyReward)?.setTextStyle(TextStyleMode.Normal)
        }
    }
}
