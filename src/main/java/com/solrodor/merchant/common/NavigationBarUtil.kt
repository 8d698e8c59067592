/*
 * Decides whether an on-screen navigation bar is present. On API 17 and 18 it reports a bar when
 * the device has neither a permanent menu key nor the chosen hardware key. On other levels it
 * compares the display's real size with the size available to the app.
 */
package com.solrodor.merchant.common

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.Window

object NavigationBarUtil {
    fun checkNavigationBarShow(context: Context, window: Window): Boolean {
        var show = false
        val keyCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            KeyEvent.KEYCODE_APP_SWITCH
        } else {
            KeyEvent.KEYCODE_MENU
        }
        val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(keyCode)
        if (Build.VERSION.SDK_INT in 17..18) {
            if (!hasMenuKey && !hasBackKey) {
                show = true
            }
        } else { //其他版本直接根据全面屏的方式做判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                val display = window.windowManager.defaultDisplay
                val point = Point()
                display.getRealSize(point)
                val screenRealSize = point
                val size = Point()
                window.windowManager.defaultDisplay.getSize(size)
                val height = screenRealSize.y - size.y
                // Example: a real size of 1080x2340 and an app size of 1080x2210 differ by 130
                // pixels in height, so the result is true; equal sizes on both axes leave it
                // false.
                if (height != 0 || screenRealSize.x != size.x) {
                    show = true
                }
            }
        }
        return show
    }
}
