package com.solrodor.merchant.base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.solrodor.commonui.widget.TitleView
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import org.greenrobot.eventbus.Subscribe

/**
 * A screen with a title bar above its content; the content area can give way to a retry view,
 * whose tap calls onRetry.
 */
open class BaseActivity2 : BaseActivity() {

    private var titleView: TitleView? = null

    private var titleText: String? = null

    private var contentView: View? = null

    private val retryView by lazy {
        TextView(this).apply {
            text = "加载失败，点击重试"
            gravity = Gravity.CENTER
            visibility = View.GONE
            setOnClickListener {
                visibility = View.GONE
                contentView?.visibility = View.VISIBLE
                onRetry()
            }
        }
    }

    /**
     * Registered on start (once; pages that register themselves in onCreate are left as they are),
     * unregistered when destroyed.
     */
    override fun onStart() {
        super.onStart()
        MessageManager.registerObserver(this)
    }

    override fun onDestroy() {
        MessageManager.unRegisterObserver(this)
        super.onDestroy()
    }

    /**
     * Messages posted through MessageManager; CLOSE (the login is gone) closes the page. Pages
     * override this for their own types and pass the others on.
     */
    @Subscribe
    open fun onEvent(message: Message) {
        if (message.type == Message.Type.CLOSE) {
            finish()
        }
    }

    /**
     * Sets the page layout below the title bar.
     */
    fun setContentLayout(@LayoutRes layoutId: Int) {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val frame = FrameLayout(this)
        val content = layoutInflater.inflate(layoutId, frame, false)
        contentView = content
        frame.addView(content)
        frame.addView(retryView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val bar = titleBar()
        (bar.parent as? ViewGroup)?.removeView(bar)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    /**
     * May be called before the layout is set; the title is kept and shown once the bar exists.
     */
    fun setTitleText(title: String) {
        titleText = title
        titleView?.setTitle(title)
    }

    /**
     * The bar is made on first use; its back arrow goes back.
     */
    fun titleBar(): TitleView = titleView ?: TitleView(this).also { bar ->
        bar.setLeftClickListener { onBackPressed() }
        titleText?.let { bar.setTitle(it) }
        titleView = bar
    }

    /**
     * Hides the content and shows the retry view.
     */
    fun showRetry() {
        contentView?.visibility = View.GONE
        retryView.visibility = View.VISIBLE
    }

    /**
     * Called when the user taps the retry view.
     */
    open fun onRetry() {
    }
}
