package com.solrodor.merchant

import android.app.Application
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.passport.SFLoginActivity

/**
 * The start-up work that waits for the user's privacy consent: the passport SDK (it reads the
 * device ids and the kept login) and the location service. The splash runs it when the user agrees;
 * the application runs it at every later start.
 */
object AppInitializer {

    private var initialized = false

    fun init(application: Application) {
        if (initialized) return
        initialized = true
        SFLoginActivity.a(application)
        LocationManager.init(application)
    }
}
