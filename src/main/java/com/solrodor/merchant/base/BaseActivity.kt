package com.solrodor.merchant.base

import android.app.Activity
import androidx.lifecycle.Lifecycle
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: a loading dialog, a main-thread handler and page starts.
 */
open class BaseActivity : AppCompatActivity(), LoadingHost, PageLifecycle {

    private var loadingDialog: Dialog? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Handler on the main thread; its pending messages are dropped when the page is destroyed.
     */
    fun getHandler(): Handler = mainHandler

    override fun showLoading() {
        if (isActivityDestroyed()) return
        val dialog = loadingDialog ?: LoadingHelper.createLoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * A refresh shows its own indicator, so the dialog is only used for a first load.
     */
    fun showLoading(isFromRefresh: Boolean) {
        if (!isFromRefresh) {
            showLoading()
        }
    }

    fun hideLoading(isFromRefresh: Boolean) {
        if (!isFromRefresh) {
            hideLoading()
        }
    }

    /**
     * Whether the page is the one in front (resumed).
     */
    fun isForeground(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    fun openActivity(clazz: Class<out Activity>) {
        startActivity(Intent(this, clazz))
    }

    open fun findView(res: Int): View? = findViewById(res)

    override fun onDestroy() {
        hideLoading()
        loadingDialog = null
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
