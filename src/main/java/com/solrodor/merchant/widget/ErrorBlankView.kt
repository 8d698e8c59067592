/*
 * A full-size placeholder with an icon, a message and a button, which switches between a blank, an
 * empty-data and an error state. Each show method records the state in viewType, sets the
 * visibility of the views and copies the matching public text, icon and dp size fields into them.
 * Changes to those fields therefore appear only on the next show call. The one button is routed by
 * viewType to the empty or the retry callback, and hide collapses the container.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px

class ErrorBlankView(mContext: Context, attrs: AttributeSet) : LinearLayout(mContext, attrs) {
    private val container: LinearLayout
    private val icon: ImageView
    private val messageText: TextView
    private val actionButton: Button

    /**
     * This is read by the button listener; while it holds BLANK, its starting value, a click does
     * nothing.
     */
    private var viewType = ErrorBlankViewType.BLANK

    /**
     * 空页面文字
     */
    var emptyText = ""

    /**
     * 错误页面文字
     */
    var errorText = ""

    /**
     * 空页面按钮文字
     */
    var emptyBtnText = ""

    /**
     * 错误页面按钮文字
     */
    var errorBtnText = "重新加载"

    /**
     * 空页面图标，默认为空页面
     */
    var emptyIconID = R.drawable.img_empty_shop

    /**
     * 错误页面图标
     */
    var errorIconID = R.drawable.img_net_error

    /**
     * 空页面图标宽度dp单位
     */
    var emptyIconWidth = 232f

    /**
     * 空页面图标高度dp单位
     */
    var emptyIconHeight = 120f

    /**
     * 错误页面图标宽度dp单位
     */
    var errorIconWidth = 232f

    /**
     * 错误页面图标高度dp单位
     */
    var errorIconHeight = 72f

    //默认widget初始化

    init {
        // With a null root the inflated child has no layout params until addView gives it
        // defaults. Those defaults are then set to MATCH_PARENT so the child fills this view.
        val view = View.inflate(mContext, R.layout.view_error_blank, null).also {
            addView(it)
            it.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        container = view.findViewById(R.id.ll_errorblank_container)
        icon = view.findViewById(R.id.iv_errorblank)
        messageText = view.findViewById(R.id.tv_errorblank)
        actionButton = view.findViewById(R.id.btn_errorblank)
        actionButton.setOnClickListener {
            when (viewType) {
                ErrorBlankViewType.EMPTY -> onEmptyBtnClick.invoke()
                ErrorBlankViewType.ERROR -> onRetryClick.invoke()
                else -> {
                }
            }
        }
    }

    /**
     * 展示空白页
     */
    fun showBlank() {
        viewType = ErrorBlankViewType.BLANK
        container.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps each child's space, so the blank state keeps the same
        // size as the other states.
        icon.visibility = View.INVISIBLE
        messageText.visibility = View.INVISIBLE
        actionButton.visibility = View.INVISIBLE
    }


    /**
     * 展示空数据页面
     */
    fun showEmpty() {
        viewType = ErrorBlankViewType.EMPTY
        container.visibility = View.VISIBLE
        icon.visibility = View.VISIBLE
        messageText.visibility = View.VISIBLE
        // Unlike in showEmptyWithButton, the button stays hidden here, so taps cannot reach
        // onEmptyBtnClick.
        actionButton.visibility = View.INVISIBLE
        messageText.text = emptyText
        icon.setImageResource(this.emptyIconID)
        // The icon size comes from the dp fields, 232 by 120 with the defaults, converted with
        // dp2px.
        icon.layoutParams.width = dp2px(this.emptyIconWidth)
        icon.layoutParams.height = dp2px(this.emptyIconHeight)
    }

    /**
     * 展示带按钮的空数据页面
     */
    fun showEmptyWithButton() {
        viewType = ErrorBlankViewType.EMPTY
        container.visibility = View.VISIBLE
        icon.visibility = View.VISIBLE
        messageText.visibility = View.VISIBLE
        actionButton.visibility = View.VISIBLE
        actionButton.text = emptyBtnText
        messageText.text = emptyText
        icon.setImageResource(this.emptyIconID)
        icon.layoutParams.width = dp2px(this.emptyIconWidth)
        icon.layoutParams.height = dp2px(this.emptyIconHeight)
    }

    /**
     * 展示错误数据页面
     */
    fun showError() {
        viewType = ErrorBlankViewType.ERROR
        container.visibility = View.VISIBLE
        icon.visibility = View.VISIBLE
        messageText.visibility = View.VISIBLE
        actionButton.visibility = View.VISIBLE
        actionButton.text = errorBtnText
        messageText.text = errorText
        icon.setImageResource(this.errorIconID)
        icon.layoutParams.width = dp2px(this.errorIconWidth)
        icon.layoutParams.height = dp2px(this.errorIconHeight)
    }

    /**
     * 隐藏本页面
     */
    fun hide() {
        // Only the container becomes GONE, and any show method makes it VISIBLE again.
        container.visibility = View.GONE
    }

    /**
     * The no-op defaults let a tap arrive safely before any listener is set; each setter replaces
     * the previous callback.
     */
    private var onEmptyBtnClick: () -> Unit = {}
    private var onRetryClick: () -> Unit = {}

    fun setOnEmptyBtnListener(click: () -> Unit) {
        onEmptyBtnClick = click
    }

    fun setOnRetryListener(click: () -> Unit) {
        onRetryClick = click
    }

    /**
     * 错误页面类型
     */
    private enum class ErrorBlankViewType {
        /**
         * BLANK shows no content, EMPTY routes the button to onEmptyBtnClick, and ERROR routes it
         * to onRetryClick.
         */
        BLANK,
        EMPTY,
        ERROR
    }
}
