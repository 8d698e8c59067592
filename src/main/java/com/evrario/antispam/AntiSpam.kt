package com.evrario.antispam

import android.content.Context
import android.os.Build

/**
 * Anti-fraud device facts that go with requests; init records the device once.
 */
object AntiSpam {
    internal val deviceInfo = HashMap<String, String>()

    fun init(context: Context) {
        deviceInfo["model"] = Build.MODEL ?: ""
        deviceInfo["brand"] = Build.BRAND ?: ""
        deviceInfo["os_version"] = Build.VERSION.RELEASE ?: ""
        deviceInfo["package"] = context.packageName
    }
}
