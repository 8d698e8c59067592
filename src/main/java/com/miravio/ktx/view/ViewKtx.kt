package com.miravio.ktx.view

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miravio.ktx.span.SpanBuilder

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

/**
 * Sets width and height in px (or MATCH_PARENT -1 / WRAP_CONTENT -2).
 */
fun View.setSize(width: Int, height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}

/**
 * Sets the padding; a side left out keeps its current padding.
 */
fun View.setPaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}

/**
 * A vertical list.
 */
fun RecyclerView.setLinearLayout(orientation: Int = RecyclerView.VERTICAL) {
    layoutManager = LinearLayoutManager(context, orientation, false)
}

/**
 * A grid of spanCount columns when grid is true, else a vertical list.
 */
fun RecyclerView.setupLayoutManager(spanCount: Int = 1, grid: Boolean = false) {
    layoutManager = if (grid) GridLayoutManager(context, spanCount) else LinearLayoutManager(context)
}

/**
 * Shows the text styled by the block.
 */
fun TextView.spanText(text: CharSequence, block: SpanBuilder.() -> Unit) {
    this.text = SpanBuilder(text, context).apply(block).spannableString
}

/**
 * Shows the text styled by the block, with its tappable parts active.
 */
fun TextView.applySpanText(text: CharSequence, block: SpanBuilder.() -> Unit) {
    this.text = SpanBuilder(text, context).apply(block).spannableString
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = android.graphics.Color.TRANSPARENT
}
