/*
 * Appends the given time text to a SpanBuilder in the color_e70000 foreground color.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.R
import com.miravio.ktx.span.SpanBuilder

class UnpaidTimeSpanAppender(val timeStr: String) : (SpanBuilder) -> Unit {
    override fun invoke(span: SpanBuilder) {
        span.appendStyled(timeStr) {
            span.foregroundColor(it, R.color.color_e70000)
        }
    }
}
