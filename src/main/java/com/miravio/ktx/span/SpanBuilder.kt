package com.miravio.ktx.span

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Builds styled text: start from a text, style a part of it (`span`/`text`), or append a part
 * and style it (`append`/`appendStyled`). Colours named by resource need the context.
 */
class SpanBuilder @JvmOverloads constructor(text: CharSequence = "", private val context: Context? = null) {

    val spannableString: SpannableStringBuilder = SpannableStringBuilder(text)

    /**
     * The styles of one part of the text, from its start to its end (exclusive).
     */
    inner class Style(val start: Int, val end: Int) {

        /** A colour given as a colour value. */
        fun colorSpan(color: Int) = setSpan(ForegroundColorSpan(color))

        /** A colour given as a colour resource. */
        fun color(@ColorRes colorRes: Int) = setSpan(ForegroundColorSpan(resolveColor(colorRes)))

        fun setColor(@ColorRes colorRes: Int) = color(colorRes)

        /** A Typeface style: Typeface.BOLD, ITALIC, ... */
        fun style(style: Int) = setSpan(StyleSpan(style))

        fun bold() = style(Typeface.BOLD)

        /**
         * The part reacts to a tap, drawn in the colour resource without underline; the view must
         * have a LinkMovementMethod (applySpanText sets one).
         */
        fun clickSpan(@ColorRes colorRes: Int, onClick: (View) -> Unit) {
            val color = resolveColor(colorRes)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick(widget)

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            })
        }

        private fun setSpan(span: Any) {
            if (start in 0..end && end <= spannableString.length) {
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Styles the first place the part occurs in the text; nothing when it doesn't occur.
     */
    fun span(part: String, block: Style.() -> Unit): SpanBuilder {
        val start = spannableString.indexOf(part)
        if (start >= 0 && part.isNotEmpty()) {
            Style(start, start + part.length).block()
        }
        return this
    }

    fun text(part: String, block: Style.() -> Unit): SpanBuilder = span(part, block)

    /**
     * Appends the part and styles it.
     */
    fun append(part: CharSequence, block: Style.() -> Unit = {}): SpanBuilder {
        val start = spannableString.length
        spannableString.append(part)
        Style(start, spannableString.length).block()
        return this
    }

    /**
     * Appends the part and hands its range to the block, which styles it with the range functions.
     */
    fun appendStyled(part: CharSequence, block: (IntRange) -> Unit): SpanBuilder {
        val start = spannableString.length
        spannableString.append(part)
        block(start until spannableString.length)
        return this
    }

    /**
     * Colours the range with a colour resource.
     */
    fun foregroundColor(range: IntRange, @ColorRes colorRes: Int): SpanBuilder {
        Style(range.first, range.last + 1).color(colorRes)
        return this
    }

    private fun resolveColor(@ColorRes colorRes: Int): Int =
        context?.let { ContextCompat.getColor(it, colorRes) } ?: colorRes

    override fun toString(): String = spannableString.toString()
}
