package com.solrodor.merchant.launch

import android.app.Activity
import com.solrodor.merchant.router.Router

/**
 * Opens the native page of a sficmc://native link from a web page (see [Router.open]).
 */
object LaunchRouter {

    fun navigate2Activity(activity: Activity, url: String) {
        Router.open(activity, url)
    }
}
