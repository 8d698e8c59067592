/*
 * Shows a dismissible bubble tip: tapping its close icon hides the whole view and then passes this
 * view to closeBlock, and if the layout has no close icon, no handler is attached.
 */
package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.onSingleClick

class InsuredBubbleTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var closeBlock: ((View) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_insured_bubble_tip, this)
        findViewById<ImageView>(R.id.closeIv)?.onSingleClick {
            hide()
            closeBlock?.invoke(this@InsuredBubbleTipView)
        }
    }
}
