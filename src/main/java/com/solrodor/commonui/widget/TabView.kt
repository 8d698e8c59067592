package com.solrodor.commonui.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of a tab strip: the title and, when there is one, a smaller second line.
 */
class TabView(context: Context) : LinearLayout(context) {

    private val mTextView = TextView(context).apply { gravity = Gravity.CENTER }

    private val mExTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(mTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(mExTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun getmTextView(): TextView = mTextView

    fun getmExTextView(): TextView = mExTextView

    fun setExText(text: CharSequence?) {
        mExTextView.text = text
        mExTextView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
