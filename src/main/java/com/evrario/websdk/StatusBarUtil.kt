package com.evrario.websdk

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/**
 * Colours the status bar of the page's window.
 */
object StatusBarUtil {

    fun setColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = color
        }
    }
}
