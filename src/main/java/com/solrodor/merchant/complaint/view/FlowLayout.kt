/*
 * Lays children out left to right and wraps to a new line when the next child, margins included,
 * would pass the available width. onMeasure groups the visible children into lines in mAllViews
 * and records each line's height in mLineHeight. onLayout only reads those lists, so it relies on
 * a measure pass having run first.
 */
package com.solrodor.merchant.complaint.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.View

class FlowLayout @JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ViewGroup(context, attrs, defStyleAttr) {


    private val mAllViews: MutableList<MutableList<View>> = ArrayList()
    private val mLineHeight: MutableList<Int> = ArrayList()

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    // Places each line starting from the top-left corner. It advances left by each child's width
    // plus its horizontal margins, and advances top by the line's tallest entry, so bottom margins
    // count only through that line height.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val lineNum = mAllViews.size
        var left = 0
        var top = 0
        for(i in 0 until lineNum) {
            val viewList = mAllViews[i]
            for (j in viewList.indices) {
                val child = viewList[j]
                if (child.visibility == View.GONE) {
                    continue
                }
                val lp = child.layoutParams as? MarginLayoutParams
                val childLeft = left + (lp?.leftMargin ?: 0)
                val childTop = top + (lp?.topMargin ?: 0)
                child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
                left += child.measuredWidth + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
            }
            left = 0
            top += mLineHeight[i]
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        mAllViews.clear()
        mLineHeight.clear()

        var width = 0
        var height = 0
        var lineWidth = 0
        var lineHeight = 0
        var lineViews = mutableListOf<View>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as? MarginLayoutParams
            val childWidth = child.measuredWidth + (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
            val childHeight = child.measuredHeight + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
            // start a new line when the child no longer fits in the current one
            if (lineWidth + childWidth > widthSize && lineViews.isNotEmpty()) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                mAllViews.add(lineViews)
                mLineHeight.add(lineHeight)
                lineViews = mutableListOf()
                lineWidth = 0
                lineHeight = 0
            }
            lineViews.add(child)
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // The loop saves a line only when another child breaks it, so the last line is saved here.
        if (lineViews.isNotEmpty()) {
            width = maxOf(width, lineWidth)
            height += lineHeight
            mAllViews.add(lineViews)
            mLineHeight.add(lineHeight)
        }

        // An EXACTLY spec keeps the given size; otherwise the widest line and the summed line
        // heights are used, with no check against an AT_MOST limit.
        setMeasuredDimension(
                if (widthMode == MeasureSpec.EXACTLY) widthSize else width,
                if (heightMode == MeasureSpec.EXACTLY) heightSize else height)
    }
}
