package com.evrario.lib.nxdesign.toast

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

/**
 * 设计规范的短提示。没有传入 Context 时使用当前进程的 Application。
 */
object ToastHelper {

    @JvmStatic
    fun showToast(msg: CharSequence?) {
        val context = currentApplication() ?: return
        showToast(context, msg)
    }

    @JvmStatic
    fun showToast(context: Context, msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("PrivateApi")
    private fun currentApplication(): Context? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Context
    } catch (e: Exception) {
        null
    }
}
