/*
 * A title bar that inflates its own layout with a title, a right-hand text and left and right
 * icons, and fills them from XML attributes at construction. Tapping the left icon finishes the
 * hosting Activity. titleText and rightText let code change the two texts later. Each setter
 * stores the value and pushes it to its TextView at once.
 */
package com.solrodor.merchant.base

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R

class SFTitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    val tvTitle: TextView
    val tvRightText: TextView
    val ivLeftIcon: ImageView
    val ivRightIcon: ImageView


    /**
     * Starts empty and is not filled from the XML title, so reading it before any set returns ""
     * even when XML gave a title.
     */
    var titleText: String = ""
        set(value) {
            field = value
            tvTitle.text = field
        }

    /**
     * Only changes the text. If no XML right text was given, the view keeps the visibility it was
     * inflated with.
     */
    var rightText: String = ""
        set(value) {
            field = value
            tvRightText.text = field
        }

    init {
        View.inflate(context, R.layout.view_title_bar, this)
        tvTitle = findViewById<TextView>(R.id.tvTitle)!!
        tvRightText = findViewById<TextView>(R.id.tvRightText)!!
        ivLeftIcon = findViewById<ImageView>(R.id.ivLeftIcon)!!
        ivRightIcon = findViewById<ImageView>(R.id.ivRightIcon)!!
        // Slots are read by index: 3 is the title text, 2 the right text, 0 the left drawable and
        // 1 the right drawable. recycle must come after all reads.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.SFTitleBar)
        val title = ta.getText(3)
        val right = ta.getText(2)
        val leftDrawable = ta.getDrawable(0)
        val rightDrawable = ta.getDrawable(1)
        ta.recycle()

        tvTitle.text = title
        // The right text and right icon are made visible only when XML supplies them, so a missing
        // attribute leaves the inflated visibility unchanged.
        if (!right.isNullOrEmpty()) {
            tvRightText.text = right
            tvRightText.visibility = VISIBLE
        }
        if (null != leftDrawable) {
            ivLeftIcon.setImageDrawable(leftDrawable)
        }
        // The cast is a safe call, so when the context is not itself an Activity, the click does
        // nothing.
        ivLeftIcon.setOnClickListener {
            (context as? Activity)?.finish()
        }
        if (null != rightDrawable) {
            ivRightIcon.setImageDrawable(rightDrawable)
            ivRightIcon.visibility = VISIBLE
        }
    }


}
