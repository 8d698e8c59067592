/*
 * A vertical LinearLayout for ad content; init sets the orientation after the attributes are read,
 * so it overrides XML.
 */
package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CHomeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun bindData() {

    }
}
