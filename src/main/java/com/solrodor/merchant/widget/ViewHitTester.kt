package com.solrodor.merchant.widget

import android.graphics.Rect
import android.view.View

object ViewHitTester {
    /**
     * True when the point ([x], [y]), in the coordinates of the view's parent, lies on the view.
     */
    fun contains(view: View, x: Int, y: Int): Boolean {
        val rect = Rect()
        view.getHitRect(rect)
        return rect.contains(x, y)
    }
}
