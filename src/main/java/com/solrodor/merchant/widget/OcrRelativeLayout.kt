/*
 * A RelativeLayout that, on API 19 and up, keeps the left, top and right system window insets in
 * savedInsets and zeroes them before the base class handles them, so only the bottom inset still
 * reaches that handling.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout

class OcrRelativeLayout(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    /**
     * Indexes 0 to 2 hold left, top and right; index 3 is never written here.
     */
    private val savedInsets = IntArray(4)

    // 记录系统窗口的左、上、右边距，并将其置零后再交给父类处理
    override fun fitSystemWindows(insets: Rect?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            savedInsets[0] = insets?.left ?: 0
            savedInsets[1] = insets?.top ?: 0
            savedInsets[2] = insets?.right ?: 0
            // This changes the passed Rect itself, so anything reading it afterwards sees zero on
            // these three sides.
            insets?.left = 0
            insets?.top = 0
            insets?.right = 0
        }
        return super.fitSystemWindows(insets)
    }
}
