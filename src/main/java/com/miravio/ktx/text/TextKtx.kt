package com.miravio.ktx.text

import android.widget.TextView
import com.miravio.ktx.span.SpanBuilder

/**
 * Shows the text styled by the block.
 */
fun TextView.setSpanText(text: CharSequence, block: SpanBuilder.() -> Unit) {
    this.text = SpanBuilder(text, context).apply(block).spannableString
}
