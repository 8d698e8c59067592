package com.evrario.upgrade.app

import android.content.Context

/**
 * The app's name as the launcher shows it.
 */
object AppInfo {
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
