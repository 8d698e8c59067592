/*
 * Draws a horizontal progress bar whose fill width is proportional to progress out of 100. The
 * view is first clipped to a rounded rectangle of the configured radius. The clipped area is
 * filled with the background color, then a rounded rectangle in the progress color is drawn from
 * the left edge. Colors are stored as resource ids and resolved on every draw, so the setters only
 * store an id and invalidate.
 */
package com.evrario.upgrade.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntegerRes
import com.evrario.upgrade.R

class UpgradeProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        @SuppressLint("ResourceType")
        @IntegerRes
        private val defaultProgressColorRes = R.color.lib_upgrade_color_theme

        @SuppressLint("ResourceType")
        @IntegerRes
        private val defaultProgressBackgroundColorRes = R.color.lib_upgrade_color_progress_background

        private val defaultProgress = 0
        /**
         * Used as pixels, because getDimension also returns pixels.
         */
        private var defaultRadius = 5f
        /**
         * Denominator for the fill width and the cap applied by setProgress.
         */
        private var maxProgress = 100
    }

    private var progress = defaultProgress

    private var radius = defaultRadius

    @SuppressLint("ResourceType")
    @IntegerRes
    private var progressColorRes = defaultProgressColorRes

    @SuppressLint("ResourceType")
    @IntegerRes
    private var progressBackgroundColorRes = defaultProgressBackgroundColorRes

    init {
        // Only runs when inflated from XML; otherwise the companion defaults stay.
        attrs?.run {
            val attributes = context.obtainStyledAttributes(this, R.styleable.UpgradeProgressBar, defStyleAttr, defStyleAttr)
            progressColorRes = attributes.getResourceId(R.styleable.UpgradeProgressBar_lib_upgrade_progress_color, defaultProgressColorRes)
            progressBackgroundColorRes = attributes.getResourceId(R.styleable.UpgradeProgressBar_lib_upgrade_progress_background_color, defaultProgressBackgroundColorRes)
            radius = attributes.getDimension(R.styleable.UpgradeProgressBar_lib_upgrade_progress_radius, defaultRadius)
            // The XML value is stored as given; only setProgress caps it at maxProgress.
            progress = attributes.getInt(R.styleable.UpgradeProgressBar_lib_upgrade_progress, defaultProgress)

            attributes.recycle()
        }
    }

    internal fun setProgressColorRes(@IntegerRes colorRes: Int) {
        progressColorRes = colorRes
        invalidate()
    }

    internal fun setProgressBackgroundColorRes(@IntegerRes colorRes: Int) {
        progressBackgroundColorRes = colorRes
        invalidate()
    }

    @SuppressLint("DrawAllocation", "ResourceType")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val width = width
        val height = height

        // The integer math happens before toFloat. Example: width 333 and progress 50 give 16650 /
        // 100 = 166, then 166f.
        val progressWidth = (width * progress / maxProgress).toFloat()
        // The fill is never narrower than two radii, so its rounded ends stay whole. Example:
        // radius 5 and progress 0 still draw a 10px pill.
        val progressRight = if (progressWidth < radius * 2) {
            (radius * 2).toInt()
        } else {
            width * progress / maxProgress
        }

        // Clipping to the rounded outline also rounds the corners of the plain background
        // rectangle drawn next.
        val clipPath = Path().also {
            it.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CCW)
        }
        canvas?.clipPath(clipPath)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = resources.getColor(progressBackgroundColorRes)
        }
        canvas?.drawRect(Rect(0, 0, width, height), paint)

        // The same Paint is reused, so the color must be switched before the fill is drawn.
        paint.color = resources.getColor(progressColorRes)
        val progressPath = Path().also {
            it.addRoundRect(RectF(0f, 0f, progressRight.toFloat(), height.toFloat()), radius, radius, Path.Direction.CCW)
        }
        canvas?.drawPath(progressPath, paint)
    }

    /**
     * Repeating the current value skips the redraw, and values above 100 are stored as 100.
     */
    fun setProgress(progress: Int) {
        if (this.progress == progress) {
            return
        }
        this.progress = if (progress < maxProgress) progress else maxProgress
        invalidate()
    }
}
