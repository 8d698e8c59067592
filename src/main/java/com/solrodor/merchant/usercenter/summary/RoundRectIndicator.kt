/*
 * Draws the selected-tab indicator as a rounded rectangle. Its horizontal extent comes from the
 * tab and its text view rather than the given left and right. It is shifted 6 dp upward and is
 * drawn only on API 21+.
 */
package com.solrodor.merchant.usercenter.summary

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import com.solrodor.commonui.pager.TabDrawer
import com.solrodor.commonui.widget.TabView
import com.solrodor.merchant.common.dp2px

object RoundRectIndicator : TabDrawer {

    override fun draw(left: Float, top: Float, right: Float, bottom: Float, tab: TabView, paint: Paint, canvas: Canvas) {
        val l = tab.x + dp2px(21f)
        // The 21 dp offset matches the pager's tab padding; the width trims 11 dp from each side
        // of the text.
        val w = tab.getmTextView().width - 2 * dp2px(11f)
        val t = top - dp2px(6f)
        val b = bottom - dp2px(6f)
        val r = l + w
        val rr = 10f
        if (Build.VERSION.SDK_INT >= 21)
            canvas.drawRoundRect(l, t, r, b, rr, rr, paint)
    }

}
