/*
 * Runs as the Tinker-loaded delegate of the real application. Attaching the base context installs
 * MultiDex and then Tinker through Bugly's Beta. onCreate publishes the application instance and
 * the notification manager. Only in the main process does it go on to register activity tracking,
 * create the notification channel and start AliveService. In that process it also runs
 * AppInitializer once the privacy protocol has been accepted. The companion object holds shared
 * static state, the current activity and a started-activity count, which ActivityLifecycleListener
 * keeps up to date.
 */
package com.solrodor.merchant

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.multidex.MultiDex
import com.miravio.service.ServiceLauncher
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.service.AliveService
import com.tencent.bugly.beta.Beta
import com.tencent.tinker.entry.DefaultApplicationLike

class SFMerchantApplication constructor(
    application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent

) {
    var notificationManager: NotificationManager? = null
        set(value) {
            field = value
        }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // Installed first so that classes from secondary dex files can be loaded by the time
        // Tinker is set up.
        MultiDex.install(application)
        // 安装tinker
        Beta.installTinker(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The cast holds because SFMerchantTinkerApplication names this class as its delegate;
        // under any other host application this line throws ClassCastException.
        instance = application as SFMerchantTinkerApplication
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (shouldInit()) {
            registerLifeCycle()
            // 常驻服务的通知渠道 "merchant"（AliveService、NewsBellService 的前台通知）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager?.createNotificationChannel(
                    NotificationChannel("merchant", "示例速递", NotificationManager.IMPORTANCE_LOW))
            }
            // 保活服务：登记后 CoreService 的定时任务、JobScheduler 和 WakeUpReceiver 按它重启
            ServiceLauncher.setServiceClass(AliveService::class.java)
            ServiceLauncher.launch(application, AliveService::class.java)
            // 已同意隐私协议时启动时初始化，首次启动在同意后由闪屏页初始化
            if (CacheManager.getHasAgreePrivacyProtocol()) {
                AppInitializer.init(application)
            }
        }
    }

    /**
     * Matches this process's pid against the running processes. A name such as
     * com.solrodor.merchant:remote differs from the package and returns false, while a null list
     * or no match counts as the main process.
     */
    private fun shouldInit(): Boolean {
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return processName == null || processName == application.packageName
    }

    private fun registerLifeCycle() {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    class ActivityLifecycleListener internal constructor() : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setCurrentActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Counts activities started and not yet stopped, so it is 0 when none is visible; for
            // example, after one activity starts and stops, the count is back to 0.
            setActivityCount(getActivityCount() + 1)
        }

        override fun onActivityResumed(activity: Activity) {
            setCurrentActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            setActivityCount(getActivityCount() - 1)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Cleared only if it is still the destroyed activity, so a newer current activity set
            // by onActivityResumed is kept.
            if (sCurrentActivity === activity) sCurrentActivity = null
        }
    }

    companion object {
        //    微信appId
        var WX_APP_ID = "YOUR_WX_APP_ID"
            private set

        @SuppressLint("StaticFieldLeak")
        lateinit var instance: SFMerchantTinkerApplication
            private set

        @SuppressLint("StaticFieldLeak")
        var sCurrentActivity: Activity? = null
            private set
        private var activityCount = 0

        fun setCurrentActivity(activity: Activity) {
            sCurrentActivity = activity
        }

        fun setActivityCount(size: Int) {
            activityCount = size
        }

        fun getActivityCount(): Int = activityCount
    }
}
