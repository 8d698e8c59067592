/*
 * Shows one of three placeholder states over a screen: a blank frame, an empty-content message
 * with an optional button, or a load-error message with a retry button, all inside a layout
 * inflated once at construction. Callers set the text, icon and size fields first, then call a
 * show method, which records the state in viewType and copies those fields into the views; hide
 * takes the whole container out of layout. The shared button dispatches on viewType, so one click
 * runs the retry callback after showError and the empty-button callback after either empty mode. A
 * person icon in the layout opens the user center screen.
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
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.usercenter.UserCenterNewActivity

class ErrorBlankViewForPublish(mContext: Context, attrs: AttributeSet) : LinearLayout(mContext, attrs) {

    //错误页类型
    private enum class ErrorBlankViewType {
        /**
         * BLANK shows only the bare container, and the button's click does nothing in this state.
         */
        BLANK, EMPTY, ERROR
    }

    //错误页状态
    private var viewType = ErrorBlankViewType.BLANK
    //用户自定义的错误页文字
    var emptyText = ""
    var errorText = ""
    //用户自定义的错误页下方的按钮文字
    var emptyBtnText = ""
    /**
     * The error button keeps this default label unless a caller replaces it before showError.
     */
    var errorBtnText = "重新加载"

    var emptyIconID: Int = R.drawable.img_empty_shop
    var errorIconID: Int = R.drawable.img_net_error
    /**
     * Sizes are in dp and are converted by dp2px on every show call, so changing them only affects
     * the next show call.
     */
    var emptyIconWidth = 232F
    var emptyIconHeight = 120F
    var errorIconWidth = 232F
    var errorIconHeight = 72F

    /**
     * No-op defaults let a click before any listener is set do nothing instead of failing.
     */
    private var emptyBtnListener: () -> Unit = {}
    private var retryListener: () -> Unit = {}

    private val containerLayout: LinearLayout                                //错误页整体容器
    private val iconView: ImageView                                  //错误页图标
    private val messageView: TextView                                //错误页消息内容
    private val actionButton: Button                                 //错误页按钮（重试或刷新）
    private val personIcon: ImageView

    init {
        // 加入整体容器
        val errorBlankView = View.inflate(mContext, R.layout.view_error_blank_publish, null)
        addView(errorBlankView)
        errorBlankView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        errorBlankView.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        containerLayout = errorBlankView.findViewById(R.id.ll_errorblank_container)
        iconView = errorBlankView.findViewById(R.id.iv_errorblank)
        messageView = errorBlankView.findViewById(R.id.tv_errorblank)

        actionButton = errorBlankView.findViewById(R.id.btn_errorblank)
        // One button serves both modes; the branch is chosen from the state set by the most recent
        // show call, not from the label.
        actionButton.setOnClickListener {
            when (viewType) {
                ErrorBlankViewType.ERROR -> retryListener()
                ErrorBlankViewType.EMPTY -> emptyBtnListener()
                else -> {
                }
            }
        }
        personIcon = errorBlankView.findViewById(R.id.iv_ebv_titlebar_person)
        // The view's context must be a BaseActivity, otherwise each cast throws ClassCastException
        // on click.
        personIcon.setOnClickListener {
            (context as BaseActivity).onStatEvent(StatEvent.c_usercenter_click)
            (context as BaseActivity).openActivity(UserCenterNewActivity::class.java)
            (context as BaseActivity).overridePendingTransition(R.anim.anim_bottom_in, 0)
        }
    }

    fun showBlank() {
        viewType = ErrorBlankViewType.BLANK
        containerLayout.setVisibility(View.VISIBLE)
        // INVISIBLE rather than GONE keeps the children's space, so the container keeps the same
        // layout size as in the visible states.
        iconView.setVisibility(View.INVISIBLE)
        messageView.setVisibility(View.INVISIBLE)
        actionButton.setVisibility(View.INVISIBLE)
    }

    fun showEmpty() {
        viewType = ErrorBlankViewType.EMPTY
        containerLayout.setVisibility(View.VISIBLE)
        iconView.setVisibility(View.VISIBLE)
        messageView.setVisibility(View.VISIBLE)
        // Same as showEmptyWithButton except that the button stays hidden, so its label is not
        // updated here.
        actionButton.setVisibility(View.INVISIBLE)

        messageView.text = emptyText
        iconView.setImageResource(emptyIconID)

        // With the defaults this gives a 232 dp by 120 dp icon, written into the icon's existing
        // layout params.
        iconView.layoutParams.width = dp2px(emptyIconWidth)
        iconView.layoutParams.height = dp2px(emptyIconHeight)

    }

    fun showEmptyWithButton() {
        viewType = ErrorBlankViewType.EMPTY
        containerLayout.setVisibility(View.VISIBLE)
        iconView.setVisibility(View.VISIBLE)
        messageView.setVisibility(View.VISIBLE)
        actionButton.setVisibility(View.VISIBLE)

        actionButton.text = emptyBtnText
        messageView.text = emptyText
        iconView.setImageResource(emptyIconID)

        iconView.layoutParams.width = dp2px(emptyIconWidth)
        iconView.layoutParams.height = dp2px(emptyIconHeight)
    }

    fun showError() {
        viewType = ErrorBlankViewType.ERROR
        containerLayout.setVisibility(View.VISIBLE)
        iconView.setVisibility(View.VISIBLE)
        messageView.setVisibility(View.VISIBLE)
        actionButton.setVisibility(View.VISIBLE)

        actionButton.text = errorBtnText
        messageView.text = errorText
        iconView.setImageResource(errorIconID)

        // With the defaults the error icon is 232 dp by 72 dp, shorter than the empty icon.
        iconView.layoutParams.width = dp2px(errorIconWidth)
        iconView.layoutParams.height = dp2px(errorIconHeight)
    }

    fun hide() {
        // Does not change viewType; any show call makes the container visible again.
        containerLayout.setVisibility(View.GONE)
    }

    fun setOnEmptyBtnListener(click: () -> Unit) {
        emptyBtnListener = click
    }

    fun setOnRetryListener(click: () -> Unit) {
        retryListener = click
    }
}
