/*
 * An ImageView that clips its drawing so that only the top-left and top-right corners are rounded,
 * each by a 10-pixel radius.
 */
package com.solrodor.merchant.message.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class RoundedImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {
    private val cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val w = width
        val h = height
        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerRadii, Path.Direction.CW)
        // The clip is set before super.onDraw so that the image is drawn inside the rounded
        // outline; clipping after the draw would have no effect.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
