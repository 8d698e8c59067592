/*
 * Hosts the main map page as an activity and defines a location listener that forwards each new
 * position to the anti-spam reporter. The listener is a nested class rather than an inner one, so
 * it keeps no reference to the activity and can be handed to a location source on its own.
 */
package com.solrodor.merchant.mainpagenew

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MainPageManager
import com.solrodor.merchant.model.AddressListItemModel
import com.evrario.antispam.AntiSpamReporter

class MainPageMapActivity: BaseActivity() {
    companion object

    private var startTime = 0L
    private var mapController: BaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage_map)
        initView()
        initData()
    }

    /**
     * The home's publish page by account: customers get CPublishFragment (address book on top),
     * the shop roles SmallBPublishFragment. A fragment restored with the activity is taken over.
     */
    private fun initView() {
        mapController = supportFragmentManager.findFragmentById(R.id.fl_container) as? BaseFragment
        if (mapController == null) {
            val fragment = if (CacheManager.isCustomer()) CPublishFragment() else SmallBPublishFragment()
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
            mapController = fragment
        }
    }

    private fun initData() {
        LocationManager.requestLocation(MapLocationListener())
        // 首页弹窗：优惠券、合作意向、协议变更、广告、天网
        MainPageManager.start(this, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address pages started from the home views report to the activity: the fragment applies them.
        mapController?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // 再按一次退出
        val now = System.currentTimeMillis()
        if (now - startTime < 2000) {
            finish()
        } else {
            Toast.makeText(this, "再点一次退出应用", Toast.LENGTH_SHORT).show()
            startTime = now
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapController = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // 再来一单：EncoreHelper brings the home to the front with the order's receiver
        (intent?.getSerializableExtra("encore_receiver") as? AddressListItemModel)?.let {
            (mapController as? MainPageFragment)?.setReceiverAddress(it)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }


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
