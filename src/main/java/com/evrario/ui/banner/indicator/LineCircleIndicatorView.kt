/*
 * Draws a banner page indicator in which the selected page is a short horizontal line with round
 * caps and every other page is a filled dot, all centred vertically. setCount stores the page
 * count and re-measures the view. onPageSelected turns a pager position into an item index through
 * the adapter, then redraws. Each style setter calls notifyDataSetChanged, which only invalidates
 * the view, so size properties changed after layout are drawn without a new measure.
 */
package com.evrario.ui.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evrario.ui.banner.BannerAdapter
import com.evrario.ui.banner.BannerItem
import com.evrario.ui.banner.DisplayUtil
import kotlin.jvm.JvmOverloads

/**
 * 当前项为直线、其余为圆点的指示器
 */
class LineCircleIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle), IndicatorNavigator {

    var mCircleColor = Color.parseColor("#66FFFFFF")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mLineColor = Color.WHITE
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mLineWidth = DisplayUtil.dpToPx(context, 6f)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mRadius = DisplayUtil.dpToPx(context, 2f)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mStrokeWidth = DisplayUtil.dpToPx(context, 4f)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var mSpacing = DisplayUtil.dpToPx(context, 2f)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val mPaint = Paint( Paint.ANTI_ALIAS_FLAG )

    private val rectF = RectF()

    private var mCurrentIndex = 0

    private var count = 0

    private var adapter: BannerAdapter<*>? = null

    init {
        mPaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth( widthMeasureSpec ),measureHeight( heightMeasureSpec ) )
    }

    private fun measureWidth(widthMeasureSpec: Int): Int {
        val specMode = MeasureSpec.getMode( widthMeasureSpec )
        var specSize = MeasureSpec.getSize( widthMeasureSpec )
        val result :Int
        if( specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED ) {
            result = ( ( getCount() - 1 ) * mRadius * 2 + ( getCount() + 1 ) * mSpacing + paddingLeft + paddingRight + mStrokeWidth * 2 +  mLineWidth )
        }else if( specMode == MeasureSpec.EXACTLY ) {
            result = specSize
        }else {
            result = 0
        }
        return  result
    }


    private fun measureHeight(heightMeasureSpec: Int): Int {
        val specMode = MeasureSpec.getMode( heightMeasureSpec )
        var specSize = MeasureSpec.getSize( heightMeasureSpec )
        val result :Int
        if( specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED ) {
            // One dot diameter plus a stroke width on each side plus the vertical padding. With
            // radius 2 and stroke 4, that is 4 + 8 = 12.
            result = ( mRadius * 2 + mStrokeWidth * 2 + paddingTop + paddingBottom  )
        }else if( specMode == MeasureSpec.EXACTLY ) {
            result = specSize
        }else {
            result = 0
        }
        return  result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawIndicator( canvas )
    }

    private fun drawIndicator(canvas: Canvas) {
        // The first item starts after the start padding, one stroke width and one spacing,
        // matching the extra stroke allowance added in measureWidth.
        var startX = ( paddingStart + mStrokeWidth + mSpacing ).toFloat()
        for ( i in 0 until  getCount() ) {
            //画直线
            if( mCurrentIndex == i ) {
                mPaint.color = mLineColor
                mPaint.strokeCap = Paint.Cap.ROUND
                mPaint.strokeWidth = mStrokeWidth.toFloat()
                rectF.left = startX + mStrokeWidth / 2f
                rectF.right = rectF.left + mLineWidth - mStrokeWidth / 2f
                rectF.top = height / 2f - mStrokeWidth / 2f
                rectF.bottom = height / 2f + mStrokeWidth / 2f
                canvas.drawLine(rectF.left, height / 2f ,rectF.right, height / 2f, mPaint )
                // Moves past the line, its trailing cap half and one gap.
                startX += mLineWidth + mSpacing + mStrokeWidth / 2f
            }//画圆
            else {
                mPaint.color = mCircleColor
                // The centre is offset by the radius so the dot's left edge sits at startX.
                canvas.drawCircle( startX + mRadius , height / 2f , mRadius.toFloat(), mPaint  )
                startX += 2 * mRadius + mSpacing
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // A null adapter or item leaves the selection unchanged. An index outside 0 until count
        // draws only dots.
        getAdapter()?.getItem( position )?.let {
            mCurrentIndex = it.index
            invalidate()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun setCount(count: Int) {
        // Measured width depends on the count, so layout must run again rather than just a redraw.
        this.count = count
        requestLayout()
    }

    fun getCount(): Int {
        return count
    }

    override fun setAdapter(adapter: BannerAdapter<*>?) {
        this.adapter = adapter
    }

    fun getAdapter(): BannerAdapter<*>? {
        return adapter
    }

    override fun notifyDataSetChanged() {
        invalidate()
    }

    override fun onAttachToMagicIndicator() {
    }

    override fun onDetachFromMagicIndicator() {
    }
}
