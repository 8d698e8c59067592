package com.solrodor.commonui.widget.netstateview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Covers a page while it loads (state 0) or after it failed to load (state 2: a text to tap to try
 * again); at state 1 (loaded) it is hidden.
 */
class NetStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#999999"))
    }

    private var retryListener: (() -> Unit)? = null

    var netState: Int = STATE_SUCCESS
        private set

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.WHITE)
        isClickable = true
        setOnClickListener {
            if (netState == STATE_ERROR) retryListener?.invoke()
        }
        visibility = GONE
    }

    fun setNetState(state: Int) {
        netState = state
        when (state) {
            STATE_LOADING -> {
                textView.text = "加载中..."
                visibility = VISIBLE
            }
            STATE_ERROR -> {
                textView.text = "网络异常，点击重试"
                visibility = VISIBLE
            }
            else -> visibility = GONE
        }
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        retryListener = listener
    }

    companion object {
        const val STATE_LOADING = 0
        const val STATE_SUCCESS = 1
        const val STATE_ERROR = 2
    }
}
