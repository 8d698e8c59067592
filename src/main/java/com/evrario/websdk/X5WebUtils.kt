/*
 * Starts the X5 WebView engine for an Application. It sets the loader options, clears the log
 * client and begins environment setup with a callback that only logs whether the core loaded. Any
 * Exception raised along the way is printed and not rethrown.
 */
package com.evrario.websdk

import android.app.Application
import android.util.Log

import com.tencent.smtt.sdk.QbSdk

object X5WebUtils {

    fun init(application: Application) {
        try {
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            QbSdk.setTbsLogClient(null)

            var cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(arg0: Boolean) {
                    // x5內核初始化完成回调，为true表示x5内核加载成功
                    Log.e("QbSdk", arg0.toString())
                }

                override fun onCoreInitFinished() {
                }
            }
            QbSdk.initX5Environment(application, cb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
