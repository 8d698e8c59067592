package com.solrodor.passui

import com.solrodor.merchant.common.ActivityUtil

/**
 * Events sent to the pages of the sign-in UI (this package's activities).
 */
object AuthUiHelper {

    /** Closes every open page of the sign-in UI. */
    const val EVENT_CLOSE_PAGES = 33554435

    fun notifyEvent(event: Int) {
        if (event == EVENT_CLOSE_PAGES) {
            ActivityUtil.activitys.filter { it.javaClass.name.startsWith("com.solrodor.passui.") }
                .forEach { it.finish() }
        }
    }
}
