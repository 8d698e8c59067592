/*
 * Shows a notice from a PublishInfoModel's dynamic_message_info, with a scrolling text line, an
 * optional icon and an optional cancel button. bind() sets layout, text, click handling and
 * visibility, and works out visibility from the model and from a show/hide state kept in
 * CacheManager. That state is shared across bind calls and instances. A message_key unlike the
 * stored one resets it to shown, while the cancel icon stores hidden, so a dismissed notice stays
 * hidden until the key changes. Each bind restarts the timer, which turns on the marquee two
 * seconds after the text is set.
 */
package com.solrodor.merchant.widget.mainpage

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setMargins
import com.solrodor.merchant.ext.setOffset
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.DynamicAdModelDetail
import com.solrodor.merchant.model.DynamicAdmodel
import com.solrodor.merchant.model.PublishInfoModel

/**
 * With JvmOverloads, both the (Context) and the (Context, AttributeSet) constructors exist, so the
 * view can be built in code or inflated from XML.
 */
class MainPageScrollInfoView  @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : RelativeLayout(context, attr) {

    private val notifyIcon: ImageView
    private val notifyContent:TextView
    private val cancelIcon:ImageView
    private val notifyRoot:RelativeLayout
    private val gradualIcon:ImageView
    /**
     * Made once per view and reused for every icon load in bind.
     */
    private val displayOption = DisplayOption.create(R.color.trans_black, R.color.trans_black)

    init {
        // The layout is chosen once, at construction, from CacheManager.isCustomer().
        val i = if (!CacheManager.isCustomer()) {
            R.layout.layout_pre_publish_scrollinfo
        } else {
            R.layout.layout_mainpage_scrollinfo
        }
        // With a null parent, the inflated root's own layout_ attributes are not applied; addView
        // gives it default RelativeLayout params. Both layouts must contain all five ids looked up
        // below.
        val root = inflate(context, i, null)
        addView(root)
        notifyIcon = root.findViewById(R.id.iv_notify_icon)
        notifyContent = root.findViewById(R.id.tv_notify_content)
        cancelIcon = root.findViewById(R.id.iv_notify_cancel)
        notifyRoot = root.findViewById(R.id.layout_notify_root)
        gradualIcon = root.findViewById(R.id.iv_notify_gradual)
    }

    fun bind(model: PublishInfoModel, onAction: (() -> Unit)? = null,onCancel:(()->Unit)? = null,checkView:View?=null) {
        if (CacheManager.isCustomer()) {
            // Margins are set again on every bind, because each mode positions the children
            // differently.
            cancelIcon.setMargins(0, dp2px(9f), dp2px(10f), 0)
            notifyContent.setMargins(dp2px(5f), dp2px(10f), 0, 0)
            notifyIcon.setMargins(dp2px(5f), dp2px(5f), 0, 0)
        } else {
            cancelIcon.setMargins(0, dp2px(4f), dp2px(17f), 0)
            notifyContent.setMargins(dp2px(5f), dp2px(6f), 0, 0)
            notifyIcon.setMargins(dp2px(13f), 0, 0, 0)
        }
        // A new message key makes the notice visible again
        if (model.dynamic_message_info != null && model.dynamic_message_info!!.message_detail != null && model.dynamic_message_info!!.is_show == 1 && model.dynamic_message_info!!.message_detail != null && model.dynamic_message_info!!.message_detail!!.message_key.isNotEmpty()) {
            if (CacheManager.isCustomer()) {
                if (model.dynamic_message_info!!.message_detail!!.message_key != CacheManager.getOldDynamicMd5Key()) {
                    saveNotifyState(true)
                    CacheManager.setOldDynamicMd5Key(model.dynamic_message_info!!.message_detail!!.message_key)
                }
            } else {
                if (model.dynamic_message_info!!.message_detail!!.message_key != CacheManager.getOldDynamicMd5KeyXb()) {
                    saveNotifyState(true)
                    CacheManager.setOldDynamicMd5KeyXb(model.dynamic_message_info!!.message_detail!!.message_key)
                }
            }
        }

        // This runs when info or detail is missing or is_show is not 1, and stores hidden. A
        // present detail with an empty message_key still goes to the else branch, without
        // resetting the state.
        if (model.dynamic_message_info == null || model.dynamic_message_info!!.message_detail == null || model.dynamic_message_info!!.is_show != 1 || model.dynamic_message_info!!.message_detail == null) {
            saveNotifyState(false)
            this.hide()
            if (CacheManager.isNewSBBusiness()) {
                checkView?.setOffset(dp2px(60f))
            }
        } else {
            // The right margin of gradualIcon is 30dp when the close icon is visible and 10dp when
            // it is not, so that space is kept free for the icon.
            val layoutParams = gradualIcon.layoutParams as RelativeLayout.LayoutParams
            if (model.dynamic_message_info!!.message_detail!!.is_close == 1) {
                cancelIcon.show()
                layoutParams.rightMargin = dp2px(30f)
            } else {
                cancelIcon.hide()
                layoutParams.rightMargin = dp2px(10f)
            }
            gradualIcon.layoutParams = layoutParams
            // The marquee is cleared so new text stays still until the timer finishes.
            notifyContent.isSelected = false
            notifyContent.isFocusableInTouchMode = false
            notifyContent.isFocusable = false
            notifyContent.text = model.dynamic_message_info!!.message_detail!!.message_content
            timer.start()
            if (model.dynamic_message_info!!.message_detail!!.message_icon_url.isNotEmpty()) {
                notifyIcon.visibility = View.VISIBLE
                ImageLoader().with(context).load(notifyIcon, model.dynamic_message_info!!.message_detail!!.message_icon_url,displayOption)
            } else {
                // INVISIBLE rather than GONE, so the text keeps its place whether or not there is
                // an icon.
                notifyIcon.visibility = View.INVISIBLE
            }
            if (model.dynamic_message_info!!.message_detail!!.is_click == 1) {
                notifyRoot.setOnClickListener (ActionClickListener(onAction))
            } else {
                // The no-op listener still marks the root as clickable, but taps do nothing.
                notifyRoot.setOnClickListener(NoOpClickListener)
            }
            if (CacheManager.isCustomer()) {
                // The customer state is a boolean. In the other mode only 1 shows the notice, and
                // any other value hides it, with checkView offset by 90dp or 60dp to match.
                if (CacheManager.isNotifyShow()) this.show()
                else this.hide()
            } else {
                if (CacheManager.isXbNotifyShow() == 1){
                    checkView?.setOffset(dp2px(90f))
                    this.show()
                } else {
                    checkView?.setOffset(dp2px(60f))
                    this.hide()
                }
            }
        }
        // This is replaced on every bind, so a tap calls the onCancel from the latest bind.
        cancelIcon.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                saveNotifyState(false)
                onCancel?.invoke()
                this@MainPageScrollInfoView.hide()
            }
        })
    }

    // Merchant side stores 1 for shown and 2 for hidden
    private fun saveNotifyState(state : Boolean) {
        if (state) {
            if (CacheManager.isCustomer()) CacheManager.setNotifyShow(state)
            else CacheManager.setXbNotifyShow(1)
        } else {
            if (CacheManager.isCustomer()) CacheManager.setNotifyShow(state)
            else CacheManager.setXbNotifyShow(2)
        }

    }

    /**
     * If onAction is null, a tap does nothing.
     */
    private class ActionClickListener(private val onAction: (() -> Unit)?): View.OnClickListener{
        override fun onClick(v: View?) {
            onAction?.invoke()
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }

    private fun startMarquee() {
        // TextView scrolls marquee text only while it is selected. The focus flags are set here
        // and were cleared in bind.
        notifyContent.isSelected = true
        notifyContent.isFocusable = true
        notifyContent.isFocusableInTouchMode = true
    }

    // Starts the marquee two seconds after the content is set
    val timer = object : CountDownTimer(2000L,1000) {
        override fun onFinish() {
            startMarquee()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
}
