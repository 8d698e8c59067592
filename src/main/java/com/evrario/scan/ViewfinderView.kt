/*
 * Draws a scanner overlay above a camera preview. Each pass first paints either a frame bitmap
 * from a resource or a translucent mask around frameRect. It then paints either a captured barcode
 * bitmap or the live scan graphics: an optional hint, optional corner marks and a moving scan
 * line. updateScanLine advances scanLineY and posts a delayed redraw of the frame area, so each
 * onDraw schedules the next frame. setScannerOptions must run before anything is drawn. The frame
 * and laser bitmaps are cached between frames, while clearBarcode and clearIndicator recycle
 * theirs.
 */
package com.evrario.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.NinePatchDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.evrario.scan.util.DensityUtils

/**
 * Takes the (Context, AttributeSet) constructor that layout inflation calls.
 */
class ViewfinderView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {
    /**
     * Reused while its width matches frameRect's width; only the width is compared.
     */
    private var cachedFrameBitmap: Bitmap? = null
    /**
     * Scaled laser image shared by drawImageLine and drawImageRegion, keyed by lastResId.
     */
    private var indicatorBitmap: Bitmap? = null
    /**
     * Shared by every draw step, so color, alpha and style set in one step carry into the next;
     * setting color also replaces alpha.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * When non-null it replaces the scan animation; the view recycles it in clearBarcode.
     */
    private var barcodeBitmap: Bitmap? = null
    private var scanner: ScanEngine? = null
    /**
     * Starts from the theme and is overwritten by setScannerOptions.
     */
    private var maskColor: Int = DensityUtils.ThemeColors.instance.maskColor()
    private val barcodeMaskColor: Int = DensityUtils.ThemeColors.instance.barcodeMaskColor()
    /**
     * Pixel height of the scan-line band; drawImageLine may replace it with half the indicator
     * height.
     */
    private var bandHeight: Int = 0
    private var cornerLength: Int = 0
    private var cornerThickness: Int = 0

    private val bitmapMatrix: Matrix by lazy { Matrix() }
    private var lastResId: Int? = null
    private var textSize: Int = 0
    private var textMargin: Int = 0
    /**
     * Zero means not yet computed; once set it stays fixed.
     */
    private var frameDelay = 0
    /**
     * Zero means the animation has not started yet.
     */
    private var scanLineY = 0

    private var start = true

    companion object {
        /**
         * Alpha 0..255 used for the barcode bitmap; these companion vars are shared by all
         * instances.
         */
        private var maskAlpha = 160
        /**
         * Pixels added on each side of frameRect when the animated region is invalidated.
         */
        private var dirtyPadding = 6
    }

    /**
     * Passing true invalidates, which restarts the redraw loop. Passing false makes onDraw return
     * early, so no further frame is scheduled.
     */
    fun setStart(start: Boolean) {
        this.start = start
        if (start) invalidate()
    }

    /**
     * Converts the option sizes to pixels once. It does not invalidate, so the new values show on
     * the next draw.
     */
    fun setScannerOptions(scanner: ScanEngine) {
        this.scanner = scanner
        bandHeight = dpToPx(scanner.options.zoom)
        cornerLength = dpToPx(scanner.options.strokeWidth)
        cornerThickness = dpToPx(scanner.options.scanAreaSize)
        maskColor = scanner.options.tipTopMargin
        textSize = DensityUtils.instance.spToPx(context, 14f)
        textMargin = dpToPx(15f)
    }

    private fun dpToPx(dp: Float): Int = DensityUtils.instance.dpToPx(context, dp)


    /**
     * Returns without drawing until scanner, frameRect and previewRect are all set and start is
     * true. Any early return also stops the animation, because only updateScanLine posts the next
     * redraw.
     */
    override fun onDraw(canvas: Canvas) {
        val scanner = scanner ?: return
        val frameRect = scanner.frameRect ?: return
        val previewRect = scanner.previewRect ?: return
        if (!start) return
        drawFrame(canvas, frameRect)
        // drawBitmap returns Unit, not null, so the elvis branch runs only when there is no
        // barcode.
        barcodeBitmap?.let { barcode ->
            paint.alpha = maskAlpha
            canvas.drawBitmap(barcode, null, frameRect, paint)
        } ?: drawScanRect(canvas, frameRect)
    }

    /**
     * The hint is drawn when tipText is non-empty and the corners when isBeepEnabled is false. The
     * line is drawn at the current scanLineY and only then advanced.
     */
    private fun drawScanRect(canvas: Canvas, frameRect: Rect) {
        val scanner = scanner ?: return
        if (scanner.options.tipText.isNotEmpty()) drawHint(canvas, frameRect)
        if (!scanner.options.isBeepEnabled) drawCorners(canvas, frameRect)
        drawScanLine(canvas, frameRect)
        updateScanLine(frameRect)

    }

    /**
     * Moves the line down by frameRate pixels per frame and wraps it to frameRect.top once it
     * reaches bottom minus stroke. For a 600px frame with frameRate 6, the delay is 6*1000/600 =
     * 10 ms and a pass takes 100 steps, about one second, whatever the frame height.
     */
    private fun updateScanLine(frameRect: Rect) {
        val scanner = scanner ?: return
        val stroke = dpToPx(scanner.options.tipColor?.toFloat() ?: 1F)
        if (scanLineY == 0) scanLineY = frameRect.top + stroke
        scanLineY += scanner.options.frameRate
        if (scanLineY >= frameRect.bottom - stroke) {
            scanLineY = frameRect.top
        }
        // Redraw interval derived once from the per-frame step and the frame height
        if (frameDelay == 0) frameDelay = (scanner.options.frameRate * 1000f / frameRect.height()).toInt()
        // Redraws only the frame area plus padding. This call is what keeps the animation running.
        postInvalidateDelayed(
            frameDelay.toLong(),
            frameRect.left - dirtyPadding, frameRect.top - dirtyPadding,
            frameRect.right + dirtyPadding, frameRect.bottom + dirtyPadding
        )

    }

    /**
     * A non-null titleColor is used as a drawable resource id for the frame. Otherwise the area
     * outside frameRect is filled with the mask color.
     */
    private fun drawFrame(canvas: Canvas, frameRect: Rect) {
        val scanner = scanner ?: return
        val w = canvas.width
        val h = canvas.height

        scanner.options.titleColor?.let {
            paint.color = Color.WHITE
            val frameCache = cachedFrameBitmap?.takeIf { it.width == frameRect.width() }
            if (frameCache == null) {
                var frame = BitmapFactory.decodeResource(resources, it)
                val chunk = frame.ninePatchChunk
                // A nine-patch is stretched into a new bitmap of the frame size. A plain bitmap is
                // kept as decoded and scaled into frameRect by drawBitmap.
                if (chunk != null) {
                    val patch = NinePatchDrawable(resources, frame, frame.ninePatchChunk, frameRect, null)
                    frame = Bitmap.createBitmap(frameRect.width(), frameRect.height(), Bitmap.Config.ARGB_8888)
                    val can = Canvas(frame)
                    patch.setBounds(0, 0, frameRect.width(), frameRect.height())
                    patch.draw(can)
                }
                cachedFrameBitmap = frame
            }
            cachedFrameBitmap?.let {
                canvas.drawBitmap(
                    it,
                    null,
                    RectF(frameRect.left.toFloat(), frameRect.top.toFloat(), frameRect.right.toFloat(), frameRect.bottom.toFloat()),
                    paint
                )
            }
        } ?: let {
            // While a barcode is shown, barcodeMaskColor is used instead of maskColor.
            paint.color = barcodeBitmap?.let { barcodeMaskColor } ?: maskColor
            // Four strips: full-width top, left and right beside the frame, full-width bottom.
            // Together they leave frameRect itself unpainted.
            canvas.drawRect(0f, 0f, w.toFloat(), frameRect.top.toFloat(), paint)
            canvas.drawRect(0f, frameRect.top.toFloat(), frameRect.left.toFloat(), frameRect.bottom.toFloat(), paint)
            canvas.drawRect(frameRect.right.toFloat(), frameRect.top.toFloat(), w.toFloat(), frameRect.bottom.toFloat(), paint)
            canvas.drawRect(0f, frameRect.bottom.toFloat(), w.toFloat(), h.toFloat(), paint)
        }
    }

    /**
     * Draws a 32dp pill with 16dp corner radius ending textMargin above the frame, with the
     * centered text wrapped at frame width. For 14sp at density 1 with a 15px margin, the pill
     * spans 47..15px above frameRect.top and the text starts 39px above it.
     */
    private fun drawHint(canvas: Canvas, frameRect: Rect) {
        val scanner = scanner ?: return
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.flags = Paint.ANTI_ALIAS_FLAG
        textPaint.style = Paint.Style.FILL
        textPaint.color = scanner.options.cameraIndex
        textPaint.textSize = textSize.toFloat()
        var textX = frameRect.left.toFloat()
        var textY = frameRect.top - textMargin - dpToPx(10f) - textSize.toFloat()

        val mBgPaint = Paint()
        mBgPaint.isAntiAlias = true
        // Semi-transparent black behind the hint text.
        mBgPaint.color = Color.parseColor("#66000000")

        val mBgRectF = RectF()
        mBgRectF.bottom = (frameRect.top - textMargin).toFloat()
        mBgRectF.top = mBgRectF.bottom - dpToPx(32f)
        mBgRectF.left = textX
        mBgRectF.right = textX + frameRect.width()
        canvas.drawRoundRect(mBgRectF, dpToPx(16f).toFloat(), dpToPx(16f).toFloat(), mBgPaint)

        val hints = StaticLayout(
            scanner.options.tipText, textPaint, frameRect.width(),
            Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
        )
        // StaticLayout draws at the origin, so the canvas is translated to the text position and
        // then restored.
        canvas.save()
        canvas.translate(textX, textY)
        hints.draw(canvas)
        canvas.restore()
    }

    /**
     * Two rectangles per corner form an L inside frameRect. One arm is cornerLength by
     * cornerThickness and the other is cornerThickness by cornerLength.
     */
    private fun drawCorners(canvas: Canvas, frameRect: Rect) {
        val scanner = scanner ?: return
        paint.color = scanner.options.laserColor
        paint.style = Paint.Style.FILL
        canvas.drawRect(
            frameRect.left.toFloat(), frameRect.top.toFloat(),
            (frameRect.left + cornerLength).toFloat(), (frameRect.top + cornerThickness).toFloat(), paint
        )
        canvas.drawRect(
            frameRect.left.toFloat(), frameRect.top.toFloat(),
            (frameRect.left + cornerThickness).toFloat(), (frameRect.top + cornerLength).toFloat(), paint
        )
        canvas.drawRect(
            (frameRect.right - cornerLength).toFloat(), frameRect.top.toFloat(),
            frameRect.right.toFloat(), (frameRect.top + cornerThickness).toFloat(), paint
        )
        canvas.drawRect(
            (frameRect.right - cornerThickness).toFloat(), frameRect.top.toFloat(),
            frameRect.right.toFloat(), (frameRect.top + cornerLength).toFloat(), paint
        )
        canvas.drawRect(
            frameRect.left.toFloat(), (frameRect.bottom - cornerThickness).toFloat(),
            (frameRect.left + cornerLength).toFloat(), frameRect.bottom.toFloat(), paint
        )
        canvas.drawRect(
            frameRect.left.toFloat(), (frameRect.bottom - cornerLength).toFloat(),
            (frameRect.left + cornerThickness).toFloat(), frameRect.bottom.toFloat(), paint
        )
        canvas.drawRect(
            (frameRect.right - cornerLength).toFloat(), (frameRect.bottom - cornerThickness).toFloat(),
            frameRect.right.toFloat(), frameRect.bottom.toFloat(), paint
        )
        canvas.drawRect(
            (frameRect.right - cornerThickness).toFloat(), (frameRect.bottom - cornerLength).toFloat(),
            frameRect.right.toFloat(), frameRect.bottom.toFloat(), paint
        )
    }

    /**
     * stroke insets the line from the frame edges. With ColorStyle the band spans scanLineY+stroke
     * to scanLineY+bandHeight, so it is empty when bandHeight is not above stroke.
     */
    private fun drawScanLine(canvas: Canvas, frameRect: Rect) {
        val scanner = scanner ?: return
        val laser = scanner.options.laserStyle
        paint.color = Color.WHITE
        val stroke = dpToPx((scanner.options.tipColor?.toFloat() ?: 1F))
        when (laser) {
            is ScannerOptions.LaserStyle.ColorStyle -> {
                paint.style = Paint.Style.FILL
                paint.color = laser.color
                canvas.drawRect(
                    frameRect.left.toFloat() + stroke,
                    (scanLineY + stroke).toFloat(),
                    (frameRect.right - stroke).toFloat(),
                    (scanLineY + bandHeight).toFloat(),
                    paint
                )
            }

            is ScannerOptions.LaserStyle.DefaultResourceStyle -> drawImageRegion(laser, frameRect, stroke, canvas)

            is ScannerOptions.LaserStyle.ResourceStyle -> drawImageLine(laser, frameRect, stroke, canvas)

        }
    }

    /**
     * Scales the image so its width equals the frame width minus two strokes; for a 600px frame,
     * stroke 2 and a 300px image, scale is 1.98. It is then drawn across the full frame width from
     * scanLineY down by bandHeight.
     */
    private fun drawImageLine(laser: ScannerOptions.LaserStyle.ResourceStyle, frameRect: Rect, stroke: Int, canvas: Canvas) {
        // Decodes again only when there is no cache or the resource id has changed.
        if (indicatorBitmap == null || lastResId == null || laser.imageUri != lastResId) {
            lastResId = laser.imageUri
            val img = BitmapFactory.decodeResource(resources, laser.imageUri)
            val scale = (frameRect.width() - stroke * 2).toFloat() / img.width
            bitmapMatrix.setScale(scale, scale)
            if (img.width > 0 && img.height > 0) {
                indicatorBitmap = Bitmap.createBitmap(img, 0, 0, img.width, img.height, bitmapMatrix, true)
            }
        }
        indicatorBitmap?.let { img ->
            if (bandHeight == dpToPx(1F)) {
                bandHeight = img.height / 2
            }
            canvas.drawBitmap(
                img, null, Rect(
                    frameRect.left,
                    scanLineY,
                    frameRect.right,
                    scanLineY + bandHeight
                ), paint
            )
        }
    }


    /**
     * Draws the part of the image lying between the frame top and the scan line, so it grows as
     * the line descends. For a 300px image and a 120px destination, source rows 180..300 are used.
     */
    private fun drawImageRegion(laser: ScannerOptions.LaserStyle.DefaultResourceStyle, frameRect: Rect, stroke: Int, canvas: Canvas) {
        if (indicatorBitmap == null || lastResId == null || laser.imageUri != lastResId) {
            lastResId = laser.imageUri
            val img = BitmapFactory.decodeResource(resources, laser.imageUri)
            val scale = (frameRect.width() - stroke * 2).toFloat() / img.width
            bitmapMatrix.setScale(scale, scale)
            if (img.width > 0 && img.height > 0) {
                indicatorBitmap = Bitmap.createBitmap(img, 0, 0, img.width, img.height, bitmapMatrix, true)
            }
        }
        indicatorBitmap?.let { indicatorCache ->
            val cHeight = indicatorCache.height
            val cWidth = indicatorCache.width
            val dstRectF = RectF(
                frameRect.left.toFloat() + stroke,
                frameRect.top.toFloat() + stroke,
                frameRect.right.toFloat() - stroke,
                scanLineY.toFloat()
            )
            // Show the bottom part of the image that fits between the frame top and the scan line
            val srcRect = Rect(0, (cHeight - dstRectF.height()).toInt(), cWidth, cHeight)
            // If the destination is taller than the image, for example 400px against 300px, the
            // whole image is used. The destination top is moved down to bottom minus 300 so the
            // image is not stretched.
            if (srcRect.top < 0) {
                srcRect.top = 0
                dstRectF.top = dstRectF.bottom - srcRect.height()
            }
            canvas.drawBitmap(indicatorCache, srcRect, dstRectF, paint)
        }

    }

    /**
     * Recycles the bitmap handed to setBarcode, so callers must not use it afterwards.
     */
    fun clearBarcode() {
        barcodeBitmap?.recycle()
        barcodeBitmap = null
        invalidate()
    }

    fun setBarcode(barcode: Bitmap) {
        barcodeBitmap = barcode
        invalidate()
    }

    /**
     * Does not invalidate or reset lastResId; the next laser draw decodes the image again because
     * the cache is null.
     */
    fun clearIndicator() {
        if (indicatorBitmap != null) {
            indicatorBitmap?.recycle()
            indicatorBitmap = null
        }
    }

}
