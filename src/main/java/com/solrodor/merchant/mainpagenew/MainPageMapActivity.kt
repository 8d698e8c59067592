/*
 * Hosts the main map page as an activity and defines a location listener that forwards each new
 * position to the anti-spam reporter. The listener is a nested class rather than an inner one, so
 * it keeps no reference to the activity and can be handed to a location source on its own.
 */
package com.solrodor.merchant.mainpagenew

import android.content.Intent
import android.os.Bundle
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.evrario.antispam.AntiSpamReporter

class MainPageMapActivity: BaseActivity() {
    companion object

    private var startTime = 0L
    private var mapController: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initView() {}

    private fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {}

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {}

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {}


    /**
     * 地址定位
     */
    class MapLocationListener : LocationListener {
        override fun onLocationError(type: SFLocationErrorEnum, msg: String) {

        }

        override fun onLocationChanged(location: SFLocation) {
            // Latitude and longitude are passed in that order, each as the default decimal string
            // form of its number.
            AntiSpamReporter.report(location.latitude.toString(), location.longitude.toString())
        }
    }
}
