/*
 * Fills the whole view with a diagonal linear gradient from #FFC600 at the bottom-left corner to
 * #FF5400 at the top-right corner.
 */
package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class OrderRiderTipBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path by lazy { Path() }
    private val rectF by lazy { RectF() }

    private var gradient: LinearGradient? = null

    /**
     * Built from the current width and height, so it must be rebuilt whenever the size changes;
     * CLAMP keeps the end colours beyond the gradient line.
     */
    private fun updateGradient() {
        gradient = LinearGradient(
            0f, height.toFloat(), width.toFloat(), 0f,
            intArrayOf(Color.parseColor("#FFC600"), Color.parseColor("#FF5400")),
            null, Shader.TileMode.CLAMP
        )
    }

    /**
     * Each draw resets the path and rebuilds the shader, so the fill always matches the view's
     * current size.
     */
    override fun onDraw(canvas: Canvas?) {
        path.reset()
        paint.shader = null
        updateGradient()
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRect(rectF, Path.Direction.CW)
        paint.shader = gradient
        canvas?.drawPath(path, paint)
    }
}
