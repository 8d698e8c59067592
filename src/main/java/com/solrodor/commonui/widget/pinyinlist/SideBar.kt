package com.solrodor.commonui.widget.pinyinlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The letter index beside a letter-indexed list: "A".."Z" and "#" from top to bottom. Touching or
 * sliding over a letter tells the listener and shows the letter in the tip view while the finger is
 * down.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"

    private var listener: OnTouchingLetterChangedListener? = null

    private var tipView: TextView? = null

    private var chosen = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    /**
     * The view that shows the touched letter.
     */
    fun setTextView(textView: TextView?) {
        tipView = textView
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == chosen) Color.parseColor("#FF6B00") else Color.parseColor("#666666")
            val x = (width - paint.measureText(letter)) / 2
            canvas.drawText(letter, x, cell * i + cell, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val index = if (height == 0) -1 else (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                chosen = -1
                tipView?.visibility = View.GONE
                invalidate()
            }
            else -> if (index != chosen && index in letters.indices) {
                listener?.onTouchingLetterChanged(letters[index])
                tipView?.text = letters[index]
                tipView?.visibility = View.VISIBLE
                chosen = index
                invalidate()
            }
        }
        return true
    }
}
