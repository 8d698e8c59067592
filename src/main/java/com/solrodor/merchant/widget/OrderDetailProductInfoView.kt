/*
 * Inflates the order detail product info layout straight into this LinearLayout at construction,
 * with this view as the parent of the inflated content.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.solrodor.merchant.R

class OrderDetailProductInfoView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.layout_order_detail_productinfo, this)
    }
}
