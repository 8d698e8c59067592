/*
 * Lets the user pick an address on a map. The map centre is reverse-geocoded into a header address
 * and a list of nearby points, and the chosen point may be range-checked on the server before it
 * is posted through MessageManager and the screen closes. The starting point is either an address
 * passed in the intent, which is shown and searched directly, or the device location when no
 * address is given. A finished camera move starts a new search through the camera listener, gated
 * by autoLocate so that a move made by the code right after its own search is not searched twice.
 * noNearbyResult decides whether the first point of a result fills the header or joins the list,
 * and tapping the address text opens a search screen whose answer restarts the same
 * show-and-search path.
 */
package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.enableCustomStyle
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.onAnimationEnd
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpagenew.refactor.MapPinView
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.AddrOutRangeCParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.modify.PoiSearchAddressActivity
import com.solrodor.merchant.common.permission.PermissionUtils
import com.evrario.lib_permission.PermissionResult
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.evrario.antispam.AntiSpamReporter
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import com.solrodor.merchant.base.isActivityDestroyed

/**
 * All screen state lives in fields shared by the callbacks below, and every view except the pin is
 * looked up by id again at each use.
 */
class SearchLocationBymapActivity : BaseActivity2() {
    /**
     * Pin drawn over the map centre; it animates while the camera moves and shows either the
     * action label or an error text.
     */
    private var mapPinView: MapPinView? = null
    /**
     * Address being shown, set from the intent or from the search screen result; null means the
     * device location is used instead.
     */
    private var searchModel: AddressListItemModel? = null
    /**
     * When false, the next finished camera move is not searched and only sets this back to true.
     */
    private var autoLocate = false
    private lateinit var nearAddressAdapter: NearAddressAdapter
    /**
     * When true, the first point of the next search result fills the current-position header and
     * the rest go to the list; when false, all points go to the list and this is then set to true.
     */
    private var noNearbyResult = false
    /**
     * What a tap on the current-position header selects; it is replaced by the shown address or
     * overwritten field by field from the first search point.
     */
    private var currentAddress: AddressListItemModel = AddressListItemModel()
    private val requestCode = 100
    /**
     * 4097 and 4098 choose the title and addressType; any other value keeps the defaults.
     */
    private var choiceType = 4097
    private var searchText: String = ""
    /**
     * Sent with both range checks: "1" for 4097 or when isGetForMe is false, "2" for 4098.
     */
    private var addressType = "1"
    private var isGetForMe = true
    /**
     * Last non-empty city from reverse geocoding, passed on to the search screen.
     */
    private var cityName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_location_bymap)
        mapPinView = findViewById(R.id.map_pin_view)
        // The MapView must receive onCreate before its map is configured below.
        findViewById<MapView>(R.id.map_mainpage)?.onCreate(savedInstanceState)
        setupCameraListener()
        readIntentExtras()
        initMapStyle()
    }

    /**
     * Besides reading the extras, this builds the map settings, the list, the click handlers and
     * the title, and it starts the first search.
     */
    private fun readIntentExtras() {
        searchModel = intent?.getSerializableExtra("searchModel") as? AddressListItemModel
        choiceType = intent.getIntExtra("choiceType", 4097)
        isGetForMe = intent.getBooleanExtra("isGetForMe", true)
        val searchStr = intent.getStringExtra("searchStr")
        if (!searchStr.isNullOrEmpty()) {
            searchText = searchStr
        }
        findViewById<MapView>(R.id.map_mainpage)?.map?.uiSettings?.isRotateGesturesEnabled = false
        findViewById<MapView>(R.id.map_mainpage)?.map?.uiSettings?.isTiltGesturesEnabled = false
        findViewById<MapView>(R.id.map_mainpage)?.map?.uiSettings?.isZoomControlsEnabled = false
        findViewById<MapView>(R.id.map_mainpage)?.map?.uiSettings?.isGestureScaleByMapCenter = true
        // Initial zoom only; moveCameraTo later zooms to 16 around the chosen point.
        findViewById<MapView>(R.id.map_mainpage)?.map?.moveCamera(CameraUpdateFactory.zoomTo(14.0f))
        findViewById<ImageView>(R.id.iv_base_title_left_img)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.address)?.text = searchText
        findViewById<TextView>(R.id.address)?.setOnClickListener(PoiSearchClickListener())
        // The adapter starts at 0,0, and startGeoSearch updates its location before each search.
        nearAddressAdapter = NearAddressAdapter(this, LatLng(0.0, 0.0))
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.showNormalView()
        // Paging and pull-to-refresh are off, so the list changes only when startGeoSearch
        // replaces its items.
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.setAllowLoad(false)
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.setAllowRefresh(false)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_search_empty_result_address, null)
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.setErrorView(errorView)
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.setEmptyView(emptyView)
        findViewById<PullToRefreshRecyclerView>(R.id.near_address_list)?.apply {
            setAdapter(nearAddressAdapter)
        }
        nearAddressAdapter.setOnAddressSelectedListener { _, item ->
            onAddressSelected(item)
        }
        findViewById<RelativeLayout>(R.id.current_position_view)?.setOnClickListener {
            onAddressSelected(currentAddress)
        }

        // Refresh re-centres on the shown address and searches it again, clearing autoLocate so
        // the resulting camera move is not searched a second time; with no shown address only the
        // icon spins.
        findViewById<FrameLayout>(R.id.flRefresh)?.setOnClickListener {
            if (searchModel != null) autoLocate = false
            findViewById<ImageView>(R.id.ivRefresh)?.startAnimation(getRotateAnim())
            showSelectedAddress()
        }
        when (choiceType) {
            4097 -> {
                findViewById<TextView>(R.id.tv_base_title_center_text)?.text = "寄件地址"
                addressType = "1"
            }
            4098 -> {
                findViewById<TextView>(R.id.tv_base_title_center_text)?.text = "收件地址"
                addressType = "2"
            }
        }
        // Not for me overrides the title and forces addressType "1", even for 4098.
        if (!isGetForMe) {
            findViewById<TextView>(R.id.tv_base_title_center_text)?.text = "取件地址"
            addressType = "1"
        }
        updatePinText()
        // With no address passed in, the device is located, and the search starts in that
        // callback.
        if (searchModel == null) {
            locateCurrentPosition()
        }
        noNearbyResult = false
        // Does nothing when searchModel is null.
        showSelectedAddress()
    }

    /**
     * Customers get the city-based range check and new SB businesses the shop-based one; anyone
     * else returns the address at once.
     */
    fun onAddressSelected(model: AddressListItemModel) {
        if (CacheManager.isCustomer()) {
            checkOutRange(true, model)
        } else if (CacheManager.isNewSBBusiness()) {
            requestSbOutRange(true, model)
        } else {
            postResultAndFinish(model)
        }
    }

    /**
     * Only a successful result from the search screen is used; a result without an "address" extra
     * leaves searchModel null, so showSelectedAddress then does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            searchModel = data?.getSerializableExtra("address") as? AddressListItemModel
            autoLocate = false
            showSelectedAddress()
        }
    }

    /**
     * Shows searchModel in the text views, moves the camera to it, makes it the header selection
     * and searches around it; the camera move gets 0.0 for a missing coordinate while the search
     * gets -1.0.
     */
    private fun showSelectedAddress() {
        searchModel?.let {
            noNearbyResult = false
            findViewById<TextView>(R.id.address)?.text = it.address
            findViewById<TextView>(R.id.address_name)?.text = it.address
            findViewById<TextView>(R.id.address_coordinate)?.text = it.snippet
            val lat = it.latitude ?: 0.0
            val lon = it.longitude ?: 0.0
            moveCameraTo(lat, lon)
            currentAddress = it
            startGeoSearch(
                it.latitude ?: -1.0,
                it.longitude ?: -1.0
            )
        }
    }

    /**
     * Applies the custom style, then asks for location permission in a coroutine, and only a grant
     * starts the location report; without a map nothing happens.
     */
    private fun initMapStyle() {
        val aMap = findViewById<MapView>(R.id.map_mainpage)?.map ?: return
        aMap.enableCustomStyle()
        lifecycleScope.launch {
            Log.e("BaseMap", "permission request")
            if (PermissionUtils.checkLocation(this@SearchLocationBymapActivity) is PermissionResult.PermissionGranted) {
                startLocationUpdates()
            } else {
                showToast("请前往应用设置，授予应用位置权限")
            }
        }
    }

    /**
     * This location request only feeds AntiSpamReporter, while centring the map on the device is
     * done by locateCurrentPosition.
     */
    private fun startLocationUpdates() {
        LocationManager.requestLocation(LocationAntiSpamListener())
    }

    /**
     * The pin animates during a camera move and stops when the move ends; the finished position is
     * searched only when autoLocate is true.
     */
    private fun setupCameraListener() {
        findViewById<MapView>(R.id.map_mainpage)?.map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition?) {
                mapPinView?.showPin()
                val aMap = findViewById<MapView>(R.id.map_mainpage)?.map
                // The current camera target is read rather than the passed position; with no map
                // or target, autoLocate stays unchanged.
                val center = aMap?.cameraPosition?.target ?: return
                if (autoLocate) {
                    startGeoSearch(center.latitude, center.longitude)
                } else {
                    autoLocate = true
                }
            }

            override fun onCameraChange(position: CameraPosition?) {
                mapPinView?.hidePin()
            }
        })
    }

    /**
     * Reverse-geocodes the point; the callback updates the city and pin text first, then fills the
     * header and list according to noNearbyResult.
     */
    private fun startGeoSearch(lat: Double, lng: Double) {
        nearAddressAdapter.updateLocation(LatLng(lat, lng))
        getCityWithLatLng(this, lat, lng) { result, city ->
            if (city.isNotEmpty()) {
                // With a city but no points, the whole callback ends here, so neither the header
                // nor the list changes.
                val item = result?.regeocodeAddress?.pois?.getOrNull(0) ?: return@getCityWithLatLng
                item.cityName = city
                cityName = city
                updatePinText()
            } else {
                // An empty city puts the error text on the pin but still lets the list update
                // below.
                mapPinView?.resetPin()
                mapPinView?.abnormalText = "获取不到当前位置"
            }
            if (result == null || result.regeocodeAddress?.pois.isNullOrEmpty()) {
                return@getCityWithLatLng
            } else {
                val pois = result.regeocodeAddress.pois
                if (pois.isNotEmpty()) {
                    val poiItem = result.regeocodeAddress.pois[0]
                    // Example: 5 points with noNearbyResult true put point 0 in the header and
                    // points 1 to 4 in the list; with a single point the header changes and the
                    // list is emptied.
                    if (noNearbyResult)
                    {
                        findViewById<TextView>(R.id.address_name)?.text = poiItem.title
                        findViewById<TextView>(R.id.address_coordinate)?.text = poiItem.snippet
                        if (currentAddress === searchModel) currentAddress = AddressListItemModel()
                        currentAddress.city_name = poiItem.cityName
                        currentAddress.latitude = poiItem.latLonPoint.latitude
                        currentAddress.longitude = poiItem.latLonPoint.longitude
                        currentAddress.address = poiItem.title
                        currentAddress.snippet = poiItem.snippet
                        if (result.regeocodeAddress.pois.size > 0) {
                            nearAddressAdapter.updateItems(pois.subList(1, result.regeocodeAddress.pois.size))
                        }
                    }
                    else{
                        // Here all 5 points of the same example go to the list, and the flag flips
                        // so later camera searches fill the header again.
                        if (result.regeocodeAddress.pois.size > 0) {
                            nearAddressAdapter.updateItems(pois.subList(0, result.regeocodeAddress.pois.size))
                        }
                        noNearbyResult = true
                    }
                }
            }
        }
    }


    /**
     * Orientation is set before super.onResume, and each lifecycle callback below is passed on to
     * the MapView.
     */
    override fun onResume() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        super.onResume()
        findViewById<MapView>(R.id.map_mainpage)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_mainpage)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map_mainpage)?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_mainpage)?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.map_mainpage)?.onLowMemory()
    }

    /**
     * The camera move is posted to the MapView so it runs after layout; the pin text refresh
     * depends only on the coordinates.
     */
    private fun moveCameraTo(lat: Double, lng: Double) {
        // 经纬度都不为-1时更新当前定位点文案
        if (lat != -1.0 && lng != -1.0) {
            updatePinText()
        }
        // 加载完毕后再移动镜头
        findViewById<MapView>(R.id.map_mainpage)?.post {
            findViewById<MapView>(R.id.map_mainpage)?.map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(lat, lng), 16.0f
                )
            )
        }
    }

    private fun updatePinText() {
        val (title, desc) = buildPinTexts()
        mapPinView?.updateText(text = title, text2 = desc)
    }

    /**
     * 4097 or not for me gives the sending label and anything else the delivery label; the
     * description is always null.
     */
    private fun buildPinTexts(): Pair<CharSequence, CharSequence?> {
        return if (choiceType == 4097 || !isGetForMe) {
            "从这里寄出" to null
        } else {
            "送到这里" to null
        }
    }

    /**
     * Shows loading until the device location arrives, and callbacks arriving after the activity
     * is gone are dropped through isAlive; a location with an empty city counts as a failure.
     */
    private fun locateCurrentPosition() {
        showLoading()
        LocationManager.requestLocation(object : LocationListener {
            override fun onLocationChanged(location: SFLocation) {
                if (isActivityDestroyed()) return
                if (TextUtils.isEmpty(location.city)) {
                    showCenterToast("定位失败")
                    hideLoading()
                    return
                }
                hideLoading()
                moveCameraTo(location.latitude, location.longitude)
                // Set so the first point found at the device location fills the header.
                noNearbyResult = true
                startGeoSearch(location.latitude, location.longitude)
            }

            override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
                if (isActivityDestroyed()) return
                showCenterToast("定位失败")
                hideLoading()
            }
        })
    }

    /**
     * Shop-based range check: a success with result code 0 shows the fail reason in a dialog and
     * keeps the screen open, while any other code or a missing result returns the address; other
     * statuses only hide the loading.
     */
    private fun requestSbOutRange(isPoiType: Boolean, model: AddressListItemModel) {
        showLoading()
        // Checked again here, so a call made when the account is not a new SB business returns the
        // address without a request.
        if (CacheManager.isNewSBBusiness()) {
            NetworkClient.with(this)
                .request(
                    params = AddrOutRangeSBParams(
                        CacheManager.getPublishInfoModel()?.shop_id.toString(),
                        model.longitude.toString(),
                        model.latitude.toString(),
                        addressType
                    ),
                    clazz = AddrOutRangeSBTask::class.java
                ) {
                    hideLoading()
                    when (val resultStatus = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val result = resultStatus.guardResponse.result as? AddressOutRangeModel
                            if (result?.address_check_result == 0) {
                                showMessageDialog(result?.fail_reason ?: "")
                            } else {
                                postResultAndFinish(model)
                            }
                        }
                        else -> {
                        }
                    }
                }
        } else {
            postResultAndFinish(model)
        }
    }

    /**
     * City-based range check for customers. A missing city is first resolved by reverse geocoding:
     * if it is still empty the address is returned unchecked, otherwise the method calls itself
     * once with the city now set.
     */
    private fun checkOutRange(isPoiType: Boolean, model: AddressListItemModel) {
        showLoading()
        if (model.city_name.isNullOrEmpty()) {
            getCityWithLatLng(
                this,
                model.latitude ?: -1.0,
                model.longitude ?: -1.0
            ) { result, city ->
                model.city_name = city
                hideLoading()
                if (model.city_name.isNullOrEmpty()) {
                    postResultAndFinish(model)
                } else {
                    checkOutRange(isPoiType, model)
                }
            }
            return
        } else {
            if (CacheManager.isCustomer()) {
                // Missing coordinates are sent as "-1.0".
                NetworkClient.with(this)
                    .request(
                        params = AddrOutRangeCParams(
                            model.city_name ?: "",
                            model.longitude?.toString() ?: "-1.0",
                            model.latitude?.toString() ?: "-1.0",
                            addressType
                        ), clazz = AddrOutRangeTask::class.java
                    ) {
                        hideLoading()
                        when (val resultStatus = it.resultStatus) {
                            is SealedResponseResultStatus.Success -> {
                                val result = resultStatus.guardResponse.result as? AddressOutRangeModel
                                if (result?.address_check_result == 0) {
                                    showMessageDialog(result?.fail_reason ?: "")
                                } else {
                                    postResultAndFinish(model)
                                }
                            }

                            is SealedResponseResultStatus.ResultError -> {
                                // A result error shows its message and keeps the screen open;
                                // other non-success statuses only hide the loading.
                                showCenterToast(resultStatus.errMsg)
                            }
                        }
                    }
                return
            } else {
                postResultAndFinish(model)
            }
        }
    }

    /**
     * The chosen address is returned by posting it, followed by a ModifyMsgModel, through
     * MessageManager; no activity result is set before finishing.
     */
    private fun postResultAndFinish(model: AddressListItemModel) {
        MessageManager.post(model)
        MessageManager.post(
            ModifyMsgModel(
                false, true
            )
        )
        finish()
    }

    /**
     * Single-button dialog that back or an outside tap can also dismiss.
     */
    private fun showMessageDialog(msg: String) {
        val dlg = CommonDialog.create(
            this@SearchLocationBymapActivity,
            msg,
            "我知道了",
            R.color.color_main_theme,
            DismissDialogClickListener
        )
        dlg.setCancelable(true)
        dlg.setCanceledOnTouchOutside(true)
        dlg.show()
    }

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Reports each location fix to AntiSpamReporter as latitude and longitude strings and drops
     * errors.
     */
    class LocationAntiSpamListener : LocationListener {
        override fun onLocationChanged(location: SFLocation) {
            AntiSpamReporter.report(location.latitude.toString(), location.longitude.toString())
        }

        override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
            // ignore
        }
    }

    /**
     * Opens the search screen with the current address text, the choice flags and the last known
     * city; its answer returns through onActivityResult under requestCode.
     */
    inner class PoiSearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val it = Intent(this@SearchLocationBymapActivity, PoiSearchAddressActivity::class.java).apply {
                putExtra("searchStr", findViewById<TextView>(R.id.address)?.text.toString().trim())
                putExtra("choiceType", choiceType)
                putExtra("isGetForMe", isGetForMe)
                putExtra("cityName", cityName)
            }
            startActivityForResult(it, this@SearchLocationBymapActivity.requestCode)
        }
    }

    /**
     * Loaded once on first use and reused on every refresh tap; at the end of each run it
     * re-enables the refresh icon.
     */
    private val rotateAnimLazy = lazy { loadRotateAnim() }
    private fun loadRotateAnim(): Animation {
        return AnimationUtils.loadAnimation(this, R.anim.rotate_360_2000).apply {
            onAnimationEnd {
                findViewById<ImageView>(R.id.ivRefresh)?.isEnabled = true
            }
        }
    }

    private fun getRotateAnim(): Animation {
        return rotateAnimLazy.value
    }
}
