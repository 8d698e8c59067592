/*
 * A title bar that inflates its layout into this RelativeLayout during construction. Its setters
 * forward to the left button, the title text and the right button, which are reached through
 * synthetic view accessors. The layout must therefore be inflated before any setter runs.
 */
package com.evrario.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.evrario.pass.ui.R

import kotlinx.android.synthetic.main.lib_pass_widget_title_bar.view.*

import kotlin.jvm.JvmOverloads

class PassTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.lib_pass_widget_title_bar, this)
    }

    /**
     * 设置左侧图标
     */
    fun setLeftDrawable(drawableId: Int) {
        // The resource is applied as the button's background, not as an image source.
        lib_pass_btn_left.setBackgroundResource(drawableId)
    }

    /**
     * 设置title内容
     */
    fun setTitleContent(title: String) {
        passTitleTv.text = title
    }

    /**
     * 设置左侧按钮点击回调
     */
    fun setLeftOnClickListener(onClickListener: OnClickListener) {
        lib_pass_btn_left.setOnClickListener(onClickListener)
    }

    /**
     * 设置右侧按钮点击回调
     */
    fun setOnRightClickListener(onClickListener: OnClickListener) {
        // Only a click callback is exposed for the right button; its look comes from the inflated
        // layout.
        pass_btn_right.setOnClickListener(onClickListener)
    }

}
