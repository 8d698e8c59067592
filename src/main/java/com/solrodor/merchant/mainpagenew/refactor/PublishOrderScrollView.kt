/*
 * Scroll container for the order-publishing screen that inflates its own content and routes touch
 * handling through the PublishOrderUI bound to it. bindPublishOrderUI has to be called before
 * touches take effect. Until then, reading publishOrderUI throws, onTouchEvent catches the
 * exception and the event is reported as not handled. scrollListener takes a vertical offset as a
 * Float.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.solrodor.merchant.R
import com.solrodor.merchant.mainpagenew.refactor.base.PublishOrderUI
import com.solrodor.merchant.mainpagenew.refactor.base.ScrollTarget

class PublishOrderScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    private var dragging = false // 是否正处于拖动状态
    var scrollListener: ((offsetY: Float) -> Unit)? = null
    lateinit var publishOrderUI: PublishOrderUI
    private val dragThreshold = 30 // 大于该阈值认为是手动拖动操作

    init {
        // ScrollView allows only one direct child, so the inflated layout becomes that child, and
        // a second child passed to addView below would make super throw.
        View.inflate(context, R.layout.layout_view_publish_order_scroll_view, this)
        setBackgroundResource(R.color.transparent)
        // With both settings, no edge glow and no scrollbar are drawn over the transparent view.
        overScrollMode = View.OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
    }

    /**
     * The view is looked up on every access rather than cached.
     */
    val bottomView: View get() = findViewById<View>(R.id.vBottomBackground)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false
        try {
            // The target is read from the bound UI on each event, so a change to it takes effect
            // on the next touch.
            handled = handleTouch(event, publishOrderUI.scrollTarget)
        } catch (e: Exception) {
            // touch is left unhandled when the UI is not ready
        }
        // Returning false for ACTION_DOWN means the later events of that gesture are not delivered
        // to this view.
        return handled
    }

    private fun handleTouch(ev: MotionEvent, target: ScrollTarget): Boolean {
        return true
    }

    private fun handleScroll(e: MotionEvent?, target: ScrollTarget) {

    }

    override fun fling(velocityY: Int) {

    }

    fun bindPublishOrderUI(ui: PublishOrderUI) {
        publishOrderUI = ui
    }

    fun scrollToTarget(target: ScrollTarget) {
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
    }

    fun setMapAreaHeight(newHeight: Int) {
    }

}
