/*
 * Connects the WebView's chrome events to a HybridFragment: page titles go to the fragment,
 * console messages either signal that the page-side bridge is ready or are handed to the hybrid
 * manager, and full-screen video views are placed into an optional host layout. customView and
 * mCustomViewCallBack hold the one video view currently shown. onShowCustomView sets them and
 * onHideCustomView clears them, so the two calls must pair.
 */
package com.evrario.websdk

import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

open class SFWebChromeClient(
    val fragment: HybridFragment,
    val videoLayout: FrameLayout?
) :
    WebChromeClient() {
    private var customView: View? = null
    private var mCustomViewCallBack: IX5WebChromeClient.CustomViewCallback? = null


    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // A null title is passed on as an empty string, so the fragment always gets a non-null
        // value.
        fragment.onReceivedTitle(title ?: "")
    }


    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // When the message or its text is null, the default handling is used and nothing reaches
        // the hybrid manager.
        consoleMessage?.message() ?: return super.onConsoleMessage(consoleMessage)
        Log.e("onConsoleMessage", consoleMessage.message())
        // Only the exact text "SFAppReady" marks the bridge as ready; any other text is forwarded
        // for interception.
        if (consoleMessage.message() == "SFAppReady") {
            fragment.mHybridManager.notifyBridgeReady()
        } else {
            fragment.mHybridManager.interceptConsole(consoleMessage)
        }
        // Returning true marks every non-null message as handled here.
        return true
    }


    /**
     * 当对中间页js我需要处理视频播放的全屏和移除全屏
     */
    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // The incoming view is the one turned away: its callback is told it is hidden, and the
        // video already shown stays in place.
        if (customView != null) {//不为null说明有一个正在播放，需要先停止掉当前页面的
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customView?.visibility = View.VISIBLE
        mCustomViewCallBack = callback
        // With no videoLayout the view is still tracked as shown but is never attached anywhere.
        videoLayout?.also {
            it.addView(view)
            it.visibility = View.VISIBLE
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        // Without a shown view this returns early, so the stored callback is not fired a second
        // time.
        if (customView == null) {
            return
        }
        customView?.visibility = View.GONE
        videoLayout?.removeView(customView)
        videoLayout?.visibility = View.GONE
        customView = null
        mCustomViewCallBack?.onCustomViewHidden()
    }

    /**
     * True from a successful onShowCustomView until the next onHideCustomView.
     */
    fun inCustomView(): Boolean {
        return customView != null
    }

}
