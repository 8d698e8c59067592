package com.solrodor.utils

import android.annotation.SuppressLint
import android.app.Activity

/**
 * 页面工具：当前最上层的页面、带动画关闭页面
 */
object ActivityUtils {

    /**
     * 当前进程里未暂停(正在前台)的页面；都已暂停时返回任意一个仍存活的页面
     */
    @JvmStatic
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun getTopActivity(): Activity {
        val threadClass = Class.forName("android.app.ActivityThread")
        val thread = threadClass.getMethod("currentActivityThread").invoke(null)
        val field = threadClass.getDeclaredField("mActivities")
        field.isAccessible = true
        val records = (field.get(thread) as Map<*, *>).values
        var any: Activity? = null
        for (record in records) {
            if (record == null) continue
            val activityField = record.javaClass.getDeclaredField("activity")
            activityField.isAccessible = true
            val activity = activityField.get(record) as? Activity ?: continue
            val pausedField = record.javaClass.getDeclaredField("paused")
            pausedField.isAccessible = true
            if (!pausedField.getBoolean(record)) return activity
            any = activity
        }
        return any ?: throw IllegalStateException("no activity is running")
    }

    /**
     * 关闭页面，向右滑出
     */
    @JvmStatic
    fun finishAnimated(activity: Activity) {
        activity.finish()
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
