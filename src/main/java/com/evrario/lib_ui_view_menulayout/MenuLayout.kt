/*
 * Arranges children in a grid of numberPerLine columns with fixed horizontal and vertical gaps.
 * onMeasure gives every child one column width, taken from the padded width or, in compact mode,
 * from the first child's explicit width. When the height is WRAP_CONTENT, onMeasure sizes the
 * layout from the row count and the first child's height. onLayout recomputes the same cell size
 * and places child i at row i / numberPerLine and column i % numberPerLine. Each setter stores its
 * value and calls requestLayout so that both passes use it.
 */
package com.evrario.lib_ui_view_menulayout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

class MenuLayout @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0) : ViewGroup(context, attr, defStyleAttr) {

    private var numberPerLine = 3 //一行多少个
    private var dividerHorizontal = 0f //横向间隙
    private var dividerVertical = 0f //纵向间隙
    private var itemWidth: Int = 0 //子控件宽度
    private var itemHeight: Int = 0  //子控件高度
    private var isCompact = false

    /**
     * Any attribute left out of the XML keeps the default given here; recycle hands the TypedArray
     * back once all values are read.
     */
    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.MenuLayout)
        numberPerLine = array.getInt(R.styleable.MenuLayout_numberperline, 3)//默认3列
        dividerHorizontal = array.getDimension(R.styleable.MenuLayout_deviderWidthHorizontal, 0f) //默认为0
        dividerVertical = array.getDimension(R.styleable.MenuLayout_deviderWidthVertical, 0f) //默认为0
        isCompact = array.getBoolean(R.styleable.MenuLayout_isCompact, false)
        array.recycle()
    }


    fun setDeviderHorizontal(px: Float) {
        this.dividerHorizontal = px
        requestLayout() //刷新布局
    }

    fun setDeviderVertical(px: Float) {
        this.dividerVertical = px
        requestLayout() //刷新布局
    }

    fun setIsCompact(iscompact: Boolean) {
        isCompact = iscompact
        requestLayout()
    }

    fun setNumberPerLine(number: Int) {
        Log.e("menulayout", "setNumberPerLine")
        this.numberPerLine = number
        requestLayout()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Compact mode uses the first child's width only when it is an explicit size (>= 0);
        // MATCH_PARENT and WRAP_CONTENT fall back to the divided width. Example: width 1000,
        // padding 20 and 20, 3 columns and gap 10 give (1000 - 40 - 20) / 3 = 313.
        val childWidth = if (isCompact && childCount > 0 && getChildAt(0).layoutParams.width >= 0) {
            getChildAt(0).layoutParams.width
        } else {
            ((widthSize - paddingLeft - paddingRight - (numberPerLine - 1) * dividerHorizontal) / numberPerLine).toInt()
        }
        // Through the measureChild override, a MATCH_PARENT child gets exactly this width, a
        // WRAP_CONTENT child gets it as a maximum, and a child with an explicit width keeps that
        // width.
        measureChildren(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec)
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            if (childCount > 0) {
                // Ceiling division: 7 children at 3 per line give (7 + 2) / 3 = 3 lines.
                val lines = (childCount + numberPerLine - 1) / numberPerLine
                // Uses the first child's measured height for every line, so all children are
                // expected to share one fixed height.
                val height = ((lines - 1) * dividerVertical + getChildAt(0).measuredHeight * lines + paddingTop + paddingBottom).toInt()
                setMeasuredDimension(widthSize, height)
            } else {
                setMeasuredDimension(widthSize, paddingTop + paddingBottom)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    /**
     * Passes zero padding because the width spec is already one column with the layout's padding
     * removed; the height spec is the layout's own and is not reduced.
     */
    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        Log.e("menulayout", "measurechild")
        val params = child.layoutParams
        //主要为MeasureSpec参考父控件MeasureSpec
        val childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, params.width)
        val childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, params.height)
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.e("menulayout", "onlayout")

        if (childCount > 0) {
            // The cell size is worked out again here from measuredWidth, not carried over from
            // onMeasure.
            itemWidth = if (isCompact) {
                getChildAt(0).measuredWidth
            } else {
                ((measuredWidth - paddingLeft - paddingRight - (numberPerLine - 1) * dividerHorizontal) / numberPerLine).toInt()
            }
            itemHeight = getChildAt(0).measuredHeight
        }

        for (i in 0 until childCount) {
            var top: Int = (paddingTop + i / numberPerLine * (itemHeight + dividerVertical)).toInt()
            // Compact mode ignores paddingLeft and centres the row. Example: width 1000, item 200,
            // 3 columns and gap 10 give (1000 - 600 - 20) / 2 = 190, so column 2 starts at 190 + 2
            // * 210 = 610.
            val left = if (isCompact) {
                ((measuredWidth - numberPerLine * itemWidth - (numberPerLine - 1) * dividerHorizontal) / 2 + i % numberPerLine * (itemWidth + dividerHorizontal)).toInt()
            } else {
                (paddingLeft + i % numberPerLine * (itemWidth + dividerHorizontal)).toInt()
            }

            var view = getChildAt(i)
            // Every child gets the same cell, so a child measured larger or smaller is forced to
            // itemWidth by itemHeight.
            view.layout(left, top, left + itemWidth, top + itemHeight)

        }
    }


}
