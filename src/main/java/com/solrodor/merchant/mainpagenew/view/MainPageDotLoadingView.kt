/*
 * Inflates the dot-loading layout and keeps the state for a dot animation: a current dot index
 * starting at 0, a handler on the main looper, and red and gray drawable ids defaulting to the
 * main-page dot resources.
 */
package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.solrodor.merchant.R

class MainPageDotLoadingView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var dotIndex = 0
    /**
     * Bound to the context's main looper, so anything posted through it runs on the UI thread.
     */
    private val handler = Handler(context.mainLooper)
    private var redDotRes = R.drawable.dot_mainpage_red
    private var grayDotRes = R.drawable.dot_mainpage_gray

    init {
        View.inflate(context, R.layout.view_mainpage_dot_loading, this)
    }

    fun startLoading() {

    }

    fun setDotResources(redRes: Int, grayRes: Int) {

    }

    fun stopLoading() {

    }

    private val dotRunnable = Runnable {

    }
}
