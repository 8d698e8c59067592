package com.solrodor.merchant.ext

import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solrodor.merchant.R

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Visible when [visible] is true, gone otherwise.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Default interval of the debounced click, in milliseconds.
 */
const val CLICK_INTERVAL = 500L

/**
 * A click listener that drops a tap coming within [interval] ms of the last tap it let through.
 * The time of the last tap is kept on the view, so each view debounces on its own.
 */
fun View.onSingleClick(interval: Long = CLICK_INTERVAL, action: (View) -> Unit) {
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        val last = view.getTag(R.id.base_tag_last_click) as? Long
        if (last == null || now - last >= interval || now < last) {
            view.setTag(R.id.base_tag_last_click, now)
            action(view)
        }
    }
}

/**
 * A disabled view is dimmed and takes no clicks; enabling it again sets [action] (debounced) as
 * its click.
 */
fun View.setDisabled(disabled: Boolean, action: ((View) -> Unit)? = null) {
    isEnabled = !disabled
    alpha = if (disabled) 0.5f else 1f
    if (disabled) {
        setOnClickListener(null)
        isClickable = false
    } else if (action != null) {
        onSingleClick(action = action)
    }
}

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

fun View.setViewHeight(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    layoutParams = params
}

/**
 * Sets the margins; a side left out keeps its current margin.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(
        left ?: params.leftMargin,
        top ?: params.topMargin,
        right ?: params.rightMargin,
        bottom ?: params.bottomMargin
    )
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
 * Moves the view down by [offset] px from the top of its parent.
 */
fun View.setOffset(offset: Int) {
    setMargins(top = offset)
}

/**
 * Widens the view's touch area by [extra] px on each side, through its parent's TouchDelegate.
 */
fun View.enlargeTouchArea(extra: Int = (resources.displayMetrics.density * 10).toInt()) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= extra
        rect.top -= extra
        rect.right += extra
        rect.bottom += extra
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

fun TextView.setTextStyle(mode: TextStyleMode) {
    val style = when (mode) {
        TextStyleMode.Normal -> Typeface.NORMAL
        TextStyleMode.Bold -> Typeface.BOLD
        TextStyleMode.Italic -> Typeface.ITALIC
        TextStyleMode.BoldItalic -> Typeface.BOLD_ITALIC
    }
    setTypeface(Typeface.create(typeface, style), style)
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Sets the left drawable at its own size; 0 removes it.
 */
fun TextView.setLeftDrawable(@DrawableRes drawableRes: Int) {
    val drawable = if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes)
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
}

/**
 * Sets the bottom drawable at its own size (a tab's selection mark).
 */
fun TextView.setDrawableResource(@DrawableRes drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    setCompoundDrawables(null, null, null, drawable)
}

/**
 * Sets the text and puts the cursor at its end.
 */
fun EditText.setTextAndMoveCursor(text: CharSequence?) {
    setText(text)
    setSelection(this.text?.length ?: 0)
}

/**
 * Calls [action] with the text after each change.
 */
fun TextView.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            action(s?.toString() ?: "")
        }
    })
}

/**
 * Calls [action] with the text and the change's start, before and count on each change.
 */
fun TextView.addOnTextChanged(action: (CharSequence?, Int, Int, Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            action(s, start, before, count)
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}

fun RecyclerView.setLinearLayoutManager(orientation: Int = RecyclerView.VERTICAL) {
    layoutManager = LinearLayoutManager(context, orientation, false)
}

fun RecyclerView.setGridLayoutManager(spanCount: Int) {
    layoutManager = GridLayoutManager(context, spanCount)
}

/**
 * A staggered grid in rows of [spanCount]; with [fullHorizontal] the rows fill the width without
 * gaps being moved between columns.
 */
fun RecyclerView.setupStaggeredGrid(spanCount: Int, fullHorizontal: Boolean = false) {
    layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL).apply {
        if (fullHorizontal) {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
    }
}
