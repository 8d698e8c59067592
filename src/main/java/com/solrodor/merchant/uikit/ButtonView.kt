/*
 * Composes a two-button bar from the uikit_button_view layout: a main button (mainFl/mainTv), an
 * optional secondary button (secondaryFl/secondaryTv) and a top divider line. Each property keeps
 * its value in a backing field, and its setter pushes that value onto the matching child view, so
 * the views change only when a property is assigned. The initial property values do not run
 * setters. The init block inflates the layout first, then applyAttributes assigns every property
 * from XML, and that is what first applies them. Click lambdas are looked up when a click arrives,
 * so they can be assigned at any time after construction.
 */
package com.solrodor.merchant.uikit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setMargins
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setLeftDrawable

class ButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * When true the secondary button is hidden and only the main button shows; false makes the
     * secondary visible again.
     */
    var onlyMain: Boolean = true
        set(value) {
            field = value
            if (field) findViewById<LinearLayout>(R.id.secondaryFl)?.hide()
            else findViewById<LinearLayout>(R.id.secondaryFl)?.show()
        }

    var showTopLine: Boolean = false
        set(value) {
            field = value
            if (field) findViewById<View>(R.id.topLineView)?.show()
            else findViewById<View>(R.id.topLineView)?.hide()
        }

    /**
     * Only the container's isEnabled flag changes, which a state-list background can reflect; the
     * text view inside is not touched.
     */
    var mainEnable: Boolean = true
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.mainFl)?.isEnabled = field
        }

    var secondaryEnable: Boolean = true
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.secondaryFl)?.isEnabled = field
        }
    var topLineBackground: Drawable? = null
        set(value) {
            field = value
            findViewById<View>(R.id.topLineView)?.background = value
        }
    /**
     * Edge inset for the bar's start. It is applied as the secondary's left margin and as the main
     * button's goneStartMargin. ConstraintLayout uses goneStartMargin only when the view that the
     * main button's start is constrained to is GONE, so the main button keeps this inset in that
     * case.
     */
    var marginStart: Int = 16f.dp2px()
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.secondaryFl)?.setMargins(left = field)
            // the main button's constraint layout params take the same start value
            val params = findViewById<LinearLayout>(R.id.mainFl)?.layoutParams as? LayoutParams
            params?.goneStartMargin = field
            // Reassigning layoutParams requests a new layout; changing the params object alone
            // would not re-measure the view.
            findViewById<LinearLayout>(R.id.mainFl)?.layoutParams = params
        }

    var marginEnd: Int = 16f.dp2px()
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.mainFl)?.setMargins(right = field)
        }

    var marginTop: Int = 12f.dp2px()
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.mainFl)?.setMargins(top = field)
        }

    var mainBackground: Drawable? = resources.getDrawable(R.drawable.selector_uikit_button_view_main_bg)
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.mainFl)?.background = field
        }

    var secondaryBackground: Drawable? = resources.getDrawable(R.drawable.selector_uikit_button_view_secondary_bg)
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.secondaryFl)?.background = field
        }

    /**
     * Fraction of the parent width, so 0.34 gives the secondary button about a third of the bar
     * when its width is a percent constraint.
     */
    var secondaryWidthPercent: Float = 0.34F
        set(value) {
            field = value
            // the percent is written into the secondary button's constraint layout params
            val params = findViewById<LinearLayout>(R.id.secondaryFl)?.layoutParams as? LayoutParams
            params?.matchConstraintPercentWidth = field
            findViewById<LinearLayout>(R.id.secondaryFl)?.layoutParams = params
        }

    /**
     * Nullable, because a missing string attribute yields null, which clears the text.
     */
    var mainText: String? = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.mainTv)?.text = field
        }

    var secondaryText: String? = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.secondaryTv)?.text = field
        }

    /**
     * Space between the two buttons, applied as the main button's left margin; the bar's outer
     * start inset comes from marginStart instead.
     */
    var gapWidth: Int = 8f.dp2px()
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.mainFl)?.setMargins(left = field)
        }

    var mainTextColor: Int = Color.WHITE
        set(value) {
            field = value
            findViewById<TextView>(R.id.mainTv)?.setTextColor(field)
        }

    var secondaryTextColor: Int = Color.parseColor("#333333")
        set(value) {
            field = value
            findViewById<TextView>(R.id.secondaryTv)?.setTextColor(field)
        }

    /**
     * Holds a drawable resource id, and null is passed on as 0. From XML an absent attribute gives
     * 0 rather than null, because of getResourceId's default.
     */
    var mainIcon: Int? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.mainTv)?.setLeftDrawable(field ?: 0)
        }

    var secondaryIcon: Int? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.secondaryTv)?.setLeftDrawable(field ?: 0)
        }

    var drawablePadding: Int = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.secondaryTv)?.compoundDrawablePadding = field
            findViewById<TextView>(R.id.mainTv)?.compoundDrawablePadding = field
        }

    var mainClickBlock: ((View) -> Unit)? = null
    var secondaryClickBlock: ((View) -> Unit)? = null


    init {
        inflate(context, R.layout.uikit_button_view, this)
        applyAttributes(context, attrs)
        // The lambdas are read at click time, so assigning mainClickBlock or secondaryClickBlock
        // later is enough; while they are null, a click does nothing.
        findViewById<LinearLayout>(R.id.mainFl)?.onSingleClick { mainClickBlock?.invoke(this) }
        findViewById<LinearLayout>(R.id.secondaryFl)?.onSingleClick { secondaryClickBlock?.invoke(this) }
    }

    /**
     * Reads attributes by their position in R.styleable.ButtonView, so each index must match that
     * array's order. Each assignment runs its setter, so the child views must already be inflated.
     * An absent drawable or string attribute yields null, which replaces the property's initial
     * default rather than keeping it.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Only attrs is passed, so the defStyleAttr given to the constructor supplies no defaults
        // here; recycle at the end returns the TypedArray.
        context.obtainStyledAttributes(attrs, R.styleable.ButtonView).run {
            onlyMain = getBoolean(3, true)
            showTopLine = getBoolean(5, false)
            topLineBackground = getDrawable(18)
            marginStart = getDimensionPixelOffset(11, 16f.dp2px())
            marginEnd = getDimensionPixelOffset(10, 16f.dp2px())
            marginTop = getDimensionPixelOffset(12, 12f.dp2px())
            mainBackground = getDrawable(6)
            secondaryBackground = getDrawable(13)
            secondaryWidthPercent = getFloat(17, 0.34f)
            mainText = getString(8)
            secondaryText = getString(15)
            gapWidth = getDimensionPixelOffset(1, 8f.dp2px())
            mainEnable = getBoolean(2, true)
            secondaryEnable = getBoolean(4, true)
            mainTextColor = getColor(9, Color.WHITE)
            secondaryTextColor = getColor(16, Color.parseColor("#333333"))
            mainIcon = getResourceId(7, 0)
            secondaryIcon = getResourceId(14, 0)
            drawablePadding = getDimensionPixelOffset(0, 0)
            recycle()
        }
    }

}
