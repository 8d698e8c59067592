/*
 * Keeps a process-wide list of live activities and the one most recently started or resumed. Both
 * are filled by ActivityUtilLifecycleCallbacks once register has run, and the methods here finish
 * groups of those activities on demand.
 */
package com.solrodor.merchant.common

import android.app.Activity
import android.app.Application

object ActivityUtil {
    val activitys = mutableListOf<Activity>()
    var currentActivity: Activity? = null
    var application: Application? = null
    /**
     * 注册APP的生命周期监听器 需要在Application的onCreate()中调用
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityUtilLifecycleCallbacks())
        this.application = application
    }

    /** * 退出应用 */
    fun exit() {
        for (activity in activitys) {
            activity.finish()
        }
        System.exit(0)
    }

    /** * 清除多余的Activity */
    fun clearActivityExCurrent() {
        for (activity in activitys) {
            if (activity !== currentActivity) {
                activity.finish()
            }
        }
        activitys.clear()
        // currentActivity must be set here, or the !! throws. Afterwards the list holds only that
        // activity until the callbacks add more.
        activitys.add(currentActivity!!)
    }

    /** * 清除所有的Activity，如果有需要先跳转页面，请在这个方法之前调用。 */
    fun clearActivityAll() {
        for (activity in activitys) {
            activity.finish()
        }
        activitys.clear()
        currentActivity = null
    }

    /** * 清除指定的Activity */
    fun clearActivity(clazz: Class<*>) {
        // This matches the exact runtime class, not subclasses. Entries leave the list only
        // through onActivityDestroyed.
        for (activity in activitys) {
            if (activity.javaClass == clazz) {
                activity.finish()
            }
        }
    }
}
