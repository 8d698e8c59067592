/*
 * RelativeLayout that inflates the title-bar layout into itself. It exposes setters for the title
 * text, the left button background and the left and right click listeners. Each setter looks up
 * its child view by id on every call.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.miravio.pass.ui.R

/**
 * 左右结构，自制的TitleBar
 *
 */
class PassTitleBar @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root attaches the inflated children directly to the bar, so the
        // later findViewById calls find them.
        View.inflate(context, R.layout.lib_pass_widget_title_bar, this)

    }

    /**
     * 设置左侧button图标
     */
    fun setLeftDrawable(drawableId: Int) {
        // The id is used as a background resource, so it replaces the view's whole background
        // rather than adding an icon beside the text.
        findViewById<TextView>(R.id.lib_pass_btn_left)!!.setBackgroundResource(drawableId)
    }

    /**
     * 设置标题字
     */
    fun setTitleContent(title: String) {
        val viewById = findViewById<TextView>(R.id.passTitleTv)!!
        viewById.text = title
    }

    /**
     * 设置左侧button点击事件
     */
    fun setLeftOnClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.lib_pass_btn_left)!!.setOnClickListener(onClickListener)
    }

    /**
     * 设置右侧button点击事件
     */
    fun setOnRightClickListener(onClickListener: OnClickListener){
        // Targets the pass_btn_right view in the inflated layout. Only this setter and the left
        // one attach click handlers.
        findViewById<TextView>(R.id.pass_btn_right)!!.setOnClickListener(onClickListener)
    }
}
