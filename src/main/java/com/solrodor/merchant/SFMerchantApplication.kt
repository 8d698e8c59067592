package com.solrodor.merchant

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.multidex.MultiDex
import com.tencent.bugly.beta.Beta
import com.tencent.tinker.entry.DefaultApplicationLike

/**
 * Tinker creates this delegate by the class name given in SFMerchantTinkerApplication, so renaming
 * or moving it breaks startup.
 */
class SFMerchantApplication constructor(
    application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent

) {
    /**
     * The setter and most members here are external, so their behaviour lives in the native
     * library loaded by SFMerchantTinkerApplication.
     */
    var notificationManager: NotificationManager? = null
        external set

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context) {
        // The base context must be attached before MultiDex installs, and secondary dex files must
        // be loaded before Tinker is installed or any class outside the main dex is touched.
        super.onBaseContextAttached(base)
        // MultiDex is installed on the real application, not on this delegate, because the
        // delegate is not a Context.
        MultiDex.install(application)
        // 安装tinker
        Beta.installTinker(this)
    }

    external override fun onCreate()

    private external fun shouldInit(): Boolean

    private external fun registerLifeCycle()

    class ActivityLifecycleListener internal constructor() : Application.ActivityLifecycleCallbacks {

        external override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)

        external override fun onActivityStarted(activity: Activity)

        external override fun onActivityResumed(activity: Activity)

        external override fun onActivityPaused(activity: Activity)

        external override fun onActivityStopped(activity: Activity)

        external override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)

        external override fun onActivityDestroyed(activity: Activity)
    }

    companion object {
        //    微信appId
        var WX_APP_ID = "YOUR_WX_APP_ID"
            private set

        /**
         * The lint warning is suppressed for a static Context; the held object lives as long as
         * the process.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: SFMerchantTinkerApplication
            private set

        @SuppressLint("StaticFieldLeak")
        var sCurrentActivity: Activity? = null
            private set
        private var activityCount = 0

        external fun a(activity: Activity)

        external fun a(size: Int)

        external fun c(): Int
    }
}
