/*
 * Pairs a text button with a dot loading animation from the inflated layout. The property setters
 * forward text, size, color, click handler and background to the inner TextView. startLoading
 * blanks the visible text while the dots run, and stopLoading puts back the value kept in the text
 * property.
 */
package com.solrodor.merchant.widget.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.mainpagenew.view.MainPageDotLoadingView
import kotlin.jvm.JvmOverloads

/**
 * There is only a two-argument constructor with non-null attrs, so the view cannot be created from
 * code without an AttributeSet.
 */
class TextViewWithLoadingAnim @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) :
    LinearLayout(context, attrs) {

    /**
     * Keeps its own copy, so startLoading blanking the TextView does not lose it.
     */
    var text = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvWithLoadingContent).apply {
                text = value
            }
        }

    var textSize = 0
        set(value) {
            field = value
            // The value is treated as pixels.
            findViewById<TextView>(R.id.tvWithLoadingContent).setTextSize(TypedValue.COMPLEX_UNIT_PX, value.toFloat())
        }

    /**
     * Setters run only on assignment, so this initial resource id is never sent to the TextView;
     * any value assigned is passed to setTextColor, which expects a color value.
     */
    var textColor: Int = R.color.color_ffffff
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvWithLoadingContent).setTextColor(value)
        }

    var click: OnClickListener? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvWithLoadingContent).setOnClickListener(value)
        }

    /**
     * As with textColor, the initial value is not applied; until assigned, the layout's own
     * background stays.
     */
    var backgroundRes: Int = R.drawable.bg_insured_price_confirm
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvWithLoadingContent).setBackgroundResource(value)
        }

    init {
        // Property initializers skip the setters, so inflating here still comes before any setter
        // can look up the TextView.
        View.inflate(context, R.layout.layout_textview_with_loadinganim, this)
    }

    fun startLoading() {
        findViewById<MainPageDotLoadingView>(R.id.dotViewWithText).startLoading()
        findViewById<TextView>(R.id.tvWithLoadingContent)?.apply {
            text = ""
        }
    }

    fun stopLoading() {
        findViewById<MainPageDotLoadingView>(R.id.dotViewWithText).stopLoading()
        findViewById<TextView>(R.id.tvWithLoadingContent)?.apply {
            // Restores from the stored property, so text assigned during loading is shown as well.
            text = this@TextViewWithLoadingAnim.text
        }
    }

    fun setDotLoadingStyle(paddingLine: Int, count: Int) {
        findViewById<MainPageDotLoadingView>(R.id.dotViewWithText).setDotResources(paddingLine, count)
    }
}
