/*
 * Draws a row of round dots along the view's vertical middle, or acts as a plain ImageView once a
 * nonzero image resource is set. Dot spacing, size and color are read from XML at construction,
 * and setImageResource sets enableDrawDot, which onDraw checks to pick the mode.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import com.solrodor.merchant.R


class DottedLine @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attributes, defStyleAttr) {

    private var dotSpacing = 10F
    private var strokeWidth = 0F
    private val paint = Paint()
    var enableDrawDot = true

    init {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.DottedLine)
        // Attribute indices: 0 = dot color, 1 = dot width, 2 = dot spacing
        dotSpacing = typedArray.getDimension(2, dpToPx(6F))
        strokeWidth = typedArray.getDimension(1, dpToPx(2F))
        val dotColor = typedArray.getColor(0, resources.getColor(R.color.color_BBBBBB))
        typedArray.recycle()

        // Round caps make each drawn point a dot of diameter strokeWidth.
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        paint.color = dotColor
    }

    override fun onDraw(canvas: Canvas) {
        if (!enableDrawDot) {
            super.onDraw(canvas)
        } else {
            // The first dot sits one spacing plus half a stroke in, so spacing 10 and stroke 2
            // give dots at 11, 21, 31 and so on up to the width.
            var x = dotSpacing + strokeWidth / 2
            if (width < x) {
                return
            }
            while (x < width) {
                canvas.drawPoint(x, height / 2F, paint)
                x += dotSpacing
            }
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // Passing 0 switches back to drawing dots.
        enableDrawDot = (resId == 0)
    }

    private fun dpToPx(dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale + 0.5f
    }
}
