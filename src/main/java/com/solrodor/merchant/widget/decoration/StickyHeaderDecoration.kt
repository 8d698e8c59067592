package com.solrodor.merchant.widget.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a header band with the group name above the first item of each group of a vertical list,
 * and keeps the current group's header stuck to the top while its items scroll under it (the
 * next header pushes it up). Items within a group are parted by a divider of dividerHeight.
 */
class StickyHeaderDecoration private constructor(private val builder: Builder) : RecyclerView.ItemDecoration() {

    private val backgroundPaint = Paint().apply { color = builder.backgroundColor }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        textSize = builder.textSize.toFloat()
    }

    private fun groupName(position: Int): String? =
        if (position < 0) null else try {
            builder.provider.getGroupName(position)
        } catch (e: IndexOutOfBoundsException) {
            null
        }

    private fun isFirstInGroup(position: Int): Boolean =
        position == 0 || groupName(position) != groupName(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || groupName(position) == null) {
            return
        }
        outRect.top = if (isFirstInGroup(position)) builder.headerHeight else builder.dividerHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val group = groupName(position) ?: continue
            val bottom = if (i == 0) {
                // the top group's header sticks; the next group's first item pushes it up
                val next = groupName(position + 1)
                if (next != null && next != group && child.bottom < builder.headerHeight) {
                    child.bottom
                } else {
                    maxOf(builder.headerHeight, child.top)
                }
            } else if (isFirstInGroup(position)) {
                child.top
            } else {
                continue
            }
            drawHeader(c, group, left, right, bottom)
        }
    }

    private fun drawHeader(c: Canvas, group: String, left: Int, right: Int, bottom: Int) {
        val top = bottom - builder.headerHeight
        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), backgroundPaint)
        val fm = textPaint.fontMetrics
        val baseline = if (builder.textPaddingTop > 0) {
            top + builder.textPaddingTop - fm.ascent
        } else {
            top + (builder.headerHeight - fm.bottom - fm.top) / 2f
        }
        c.drawText(group, (left + builder.textPaddingStart).toFloat(), baseline, textPaint)
    }

    /**
     * Sizes in px, colours as colour values. The several names of a setting set the same value.
     */
    class Builder(internal val provider: GroupNameProvider) {
        internal var headerHeight = 90
        internal var dividerHeight = 0
        internal var backgroundColor = Color.parseColor("#F5F5F5")
        internal var textColor = Color.parseColor("#999999")
        internal var textSize = 36
        internal var textPaddingStart = 40
        internal var textPaddingTop = 0
        internal var orientation = 0

        /** Only vertical lists (0) are drawn for. */
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        fun setGroupHeight(height: Int) = apply { headerHeight = height }
        fun setHeight(height: Int) = apply { headerHeight = height }
        fun setHeaderHeight(height: Int) = apply { headerHeight = height }

        fun setDividerHeight(height: Int) = apply { dividerHeight = height }

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setGroupTextColor(color: Int) = apply { textColor = color }
        fun setTextColor(color: Int) = apply { textColor = color }

        fun setGroupTextSize(size: Int) = apply { textSize = size }
        fun setTextSize(size: Int) = apply { textSize = size }

        fun setTextPaddingLeft(padding: Int) = apply { textPaddingStart = padding }
        fun setTextPaddingStart(padding: Int) = apply { textPaddingStart = padding }
        fun setPaddingStart(padding: Int) = apply { textPaddingStart = padding }

        fun setTextPaddingTop(padding: Int) = apply { textPaddingTop = padding }

        fun build(): StickyHeaderDecoration = StickyHeaderDecoration(this)
    }
}
