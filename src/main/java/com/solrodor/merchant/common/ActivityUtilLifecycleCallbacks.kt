/*
 * Feeds ActivityUtil from activity lifecycle events. Creation adds an activity to its list,
 * destruction removes it, and start or resume marks it as the current activity.
 */
package com.solrodor.merchant.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityUtilLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityUtil.activitys.add(activity)
        // The application is filled in from a created activity only while none is stored yet.
        if (ActivityUtil.application == null && activity.application != null) {
            ActivityUtil.application = activity.application
        }
    }

    override fun onActivityStarted(activity: Activity) {
        ActivityUtil.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityUtil.currentActivity = activity
    }

    /**
     * Pause and stop leave currentActivity unchanged, so it stays on the last started or resumed
     * activity.
     */
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.activitys.remove(activity)
    }
}
