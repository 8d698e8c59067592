package com.solrodor.commonui.pager

import android.graphics.Canvas
import android.graphics.Paint
import com.solrodor.commonui.widget.TabView

/**
 * Draws the selected tab's indicator in the given box (below the tab) with the strip's paint.
 */
interface TabDrawer {
    fun draw(left: Float, top: Float, right: Float, bottom: Float, tab: TabView, paint: Paint, canvas: Canvas)
}
