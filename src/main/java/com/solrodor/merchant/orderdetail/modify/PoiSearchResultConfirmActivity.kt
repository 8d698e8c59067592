/*
 * Lets the user confirm a delivery address on a map before it is handed back to the rest of the
 * app. The chosen address arrives through the intent or from the search screen. It is shown,
 * centred on the map and copied into resultDestination; dragging the map reverse-geocodes the new
 * centre and overwrites that copy. The canQueryPlaceWhenMapStop flag is cleared before each camera
 * move made by code, so the camera-finish event that move causes is not geocoded. On confirm,
 * customer and new-SB accounts first check the service range on the server; any other account, or
 * a passing check, posts the address and a ModifyMsgModel through MessageManager and closes the
 * screen.
 */
package com.solrodor.merchant.orderdetail.modify

import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.enableCustomStyle
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.requestPermissions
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
import com.solrodor.merchant.utils.PermissionUtils
import com.evrario.antispam.AntiSpamReporter
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch

/**
 * Each MapView lifecycle callback is forwarded from the matching activity callback below, and the
 * map view is looked up by id each time rather than kept in a field.
 */
class PoiSearchResultConfirmActivity : BaseActivity() {
    companion object {
        /**
         * The address and choiceType extras are read back in setupViews under the same keys.
         */
        fun start(
            context: Context,
            addressItemModel: AddressListItemModel,
            type: Int? = -1,
            cityName: String? = ""
        ) {
            val destinationIntent =
                Intent(context, PoiSearchResultConfirmActivity::class.java)
            destinationIntent.putExtra("address", addressItemModel)
            destinationIntent.putExtra("choiceType", type)
            destinationIntent.putExtra("cityName", cityName)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context !is Activity) {
                destinationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(destinationIntent)
        }
    }

    private var pinView: MapPinView? = null
    /**
     * The first camera-finish event after the flag is cleared sets it back to true, so only later
     * moves, the user's drags, start a reverse geocode.
     */
    private var canQueryPlaceWhenMapStop = false // 是否能在地图Idle的时候请求数据
    /**
     * The address currently chosen, from the intent or from the search screen; while it is null,
     * showSelectedAddress does nothing.
     */
    private var showAddressListItemModel: AddressListItemModel? = null
    /**
     * The single instance posted on confirm; showSelectedAddress and applyPoiItem overwrite its
     * fields in place, so it holds the last address shown or geocoded.
     */
    private val resultDestination = AddressListItemModel()
    /**
     * Matches the search screen's result in onActivityResult.
     */
    private val requestCode: Int = 100
    private var choiceType: Int = -1 // 寄件（收件）类型
    /**
     * Sent with both range checks; setupViews sets it from choiceType.
     */
    private var addrType: String = "1" // 地址类型：寄件为1，其他为2
    /**
     * Passed to the search screen and replaced by the city of each successful reverse geocode.
     */
    private var cityName: String = ""
    /**
     * The listener startLocationTracking adds to the shared LocationManager; onDestroy removes it.
     */
    private var locationListener: LocationListener? = null

    /**
     * Spins the refresh icon; the listener disables the icon while it spins and enables it again
     * when the spin ends.
     */
    private val rotateAnim: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.rotate_360_2000)
            .apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        (findViewById<View>(R.id.ivRefresh) as ImageView?)?.isEnabled = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        (findViewById<View>(R.id.ivRefresh) as ImageView?)?.isEnabled = true
                    }
                })
            }
    }

    /**
     * MapView.onCreate gets the saved state before the map is touched, and the camera listener is
     * registered before setupViews posts the first camera move.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_search_result_confirm)
        pinView = findViewById(R.id.map_pin_view)
        findViewById<MapView>(R.id.map_mainpage)?.onCreate(savedInstanceState)
        setCameraChangeListener()
        setupViews()
        initMapStyle()
    }

    private fun setupViews() {
        // A missing or wrongly typed extra leaves the model null; the screen then shows no address
        // and confirm posts an empty resultDestination.
        showAddressListItemModel = intent?.getSerializableExtra("address") as? AddressListItemModel
        cityName = showAddressListItemModel?.city_name ?: ""

        findViewById<MapView>(R.id.map_mainpage).map.uiSettings.apply {
            isRotateGesturesEnabled = false // 禁止旋转
            isTiltGesturesEnabled = false// 禁止倾斜
            isZoomControlsEnabled = false // 禁止显示缩放按钮
            // Pinch zoom stays anchored at the map centre, where the pin sits.
            isGestureScaleByMapCenter = true
        }

        findViewById<TextView>(R.id.tv_base_title_center_text).text = "确认地址"
        (findViewById<View>(R.id.iv_base_title_left_img) as ImageView).setOnClickListener { finish() }

        showSelectedAddress()


        //返回查询地址界面
        (findViewById<View>(R.id.address) as TextView).setOnClickListener {
            // Opens the search screen with the shown address text as the query; its result returns
            // through onActivityResult with requestCode.
            val intentPoi =
                Intent(this@PoiSearchResultConfirmActivity, PoiSearchAddressActivity::class.java)
            intentPoi.putExtra("searchStr", (findViewById<View>(R.id.address) as TextView).text.toString().trim())
            intentPoi.putExtra("choiceType", choiceType)
            intentPoi.putExtra("cityName",cityName)
            startActivityForResult(intentPoi, requestCode)
        }
        //刷新
        (findViewById<View>(R.id.flRefresh) as FrameLayout).setOnClickListener {
            // Refresh re-centres on the chosen address; clearing the flag keeps the resulting
            // camera-finish from geocoding over it.
            canQueryPlaceWhenMapStop = false
            (findViewById<View>(R.id.ivRefresh) as ImageView).startAnimation(rotateAnim)
            showSelectedAddress()
        }

        (findViewById<View>(R.id.tv_confirm) as TextView).setOnClickListener {
            // Account type picks the path: a range check for customers, a separate range check for
            // new-SB accounts, and a direct post for everyone else.
            if (CacheManager.isCustomer()) { // 普通C
                requestOutRange(true, resultDestination)
            } else if (CacheManager.isNewSBBusiness()) { // 新商业
                requestSBOutRange(true, resultDestination)
            } else {
                MessageManager.post(resultDestination)
                MessageManager.post(ModifyMsgModel(false, true, 1, null))
                finish()
            }
        }
        // Read after the click listeners are set, but those listeners only read choiceType and
        // addrType when tapped, so the values are in place by then.
        choiceType = intent.getIntExtra("choiceType", -1)
        // 4097 relabels the confirm button and sends addrType "1"; every other value, including
        // the default -1, sends "2".
        if (choiceType == 4097) {
            (findViewById<View>(R.id.tv_confirm) as TextView).text = "确认寄件地址"
            addrType = "1"
        } else {
            addrType = "2"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the search screen replaces the address; a cancelled search
        // keeps the current one.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A result without an address extra sets the model to null, and showSelectedAddress
            // then leaves the screen as it was.
            val tempAddress = data?.getSerializableExtra("address") as? AddressListItemModel
            showAddressListItemModel = tempAddress
            canQueryPlaceWhenMapStop = false
            showSelectedAddress()
        }
    }
    /*
    展示选中的地址并移动地图
     */
    private fun showSelectedAddress() {
        // Both address labels get address and the coordinate label gets snippet; a missing
        // coordinate falls back to -1.0, which moveCamera reads as no position.
        showAddressListItemModel?.run {
            findViewById<TextView>(R.id.address).text = address
            findViewById<TextView>(R.id.address_name).text = address
            findViewById<TextView>(R.id.address_coordinate).text = snippet
            moveCamera(latitude ?: -1.0, longitude ?: -1.0)
            // Fields are copied rather than the object shared, so later geocoding never alters the
            // selected model.
            resultDestination.apply {
                city_name = this@run.city_name
                address = this@run.address
                snippet = this@run.snippet
                latitude = this@run.latitude
                longitude = this@run.longitude
            }
        }
    }

    /*
    设置地图自定义样式，并申请定位权限
     */
    private fun initMapStyle() {
        val aMap = findViewById<MapView>(R.id.map_mainpage).map
        aMap.enableCustomStyle()
        // The permission request runs in a coroutine; only a grant starts location tracking, and a
        // denial just shows a toast.
        lifecycleScope.launch {
            Log.e("BaseMap", "permission request")
            this@PoiSearchResultConfirmActivity.requestPermissions(
                permissions = PermissionUtils.locationPermissions(),
                onGranted = {
                    startLocationTracking()
                },
                onDenied = {
                    showToast("请前往应用设置，授予应用位置权限")
                },
                reason = "【定位权限】能够更精准的获取位置信息，请开启！"
            )
        }
    }

    //开启定位，上报位置用于反作弊
    private fun startLocationTracking() {
        // Each location update is reported as latitude and longitude strings, until the screen is
        // destroyed; location errors are ignored.
        LocationManager.run {
            addListener(object : LocationListener {
                override fun onLocationChanged(location: SFLocation) {
                    AntiSpamReporter.report(
                        location.latitude.toString(),
                        location.longitude.toString()
                    )
                }

                override fun onLocationError(type: SFLocationErrorEnum, msg: String) {

                }
            }.also { locationListener = it })
        }
    }

    /*
    地图事件监听： 地图开始移动，结束移动
     */
    private fun setCameraChangeListener() {
        findViewById<MapView>(R.id.map_mainpage).map.apply {
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                // Reads the camera target from the map after the move rather than from the
                // cameraPosition argument.
                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    pinView?.resetPin()
                    // 进行逆向地址解析
                    findViewById<MapView>(R.id.map_mainpage).map.cameraPosition.target.run {
                        // Example: refresh clears the flag, the move back fires one finish that
                        // sets it to true, then the user's drag fires a second finish that
                        // geocodes the new centre.
                        if (canQueryPlaceWhenMapStop) {
                            startGeoSearch(latitude, longitude)
                        } else {
                            canQueryPlaceWhenMapStop = true
                        }
                    }
                }

                override fun onCameraChange(cameraPosition: CameraPosition?) {
                    // The pin shows its moving look during any camera motion and returns to normal
                    // on finish.
                    pinView?.refreshPin()
                }
            })
        }
    }

    /*
    逆向地址解析
     */
    private fun startGeoSearch(lat: Double, lng: Double) {
        // A null or empty city marks the pin as failed; otherwise the first POI, if there is one,
        // takes the city and becomes the destination. A result with no POIs changes nothing and
        // keeps the previous destination.
        getCityWithLatLng(this, lat, lng) { result, city ->
            if (city.isNullOrEmpty()) {
                pinView?.showPin()
                pinView?.updateText("获取不到当前位置")
            } else {
                // 逆向地址解析成功
                result?.regeocodeAddress?.pois?.firstOrNull()?.let { item ->
                    item.cityName = city
                    cityName = city
                    showPinText()
                    applyPoiItem(item)
                }
            }
        }
    }

    override fun onResume() {
        // Orientation is set on every resume, before super.onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR) //跟随系统运动传感器自动旋转
        super.onResume()
        findViewById<MapView>(R.id.map_mainpage).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_mainpage).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationListener?.let { LocationManager.removeListener(it) }
        findViewById<MapView>(R.id.map_mainpage)?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_mainpage).onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.map_mainpage).onLowMemory()
    }

    /*
    移动中心点地图
     */
    private fun moveCamera(lat: Double, lng: Double) {
        // Pin text is set only when both coordinates are real, but the camera still moves either
        // way; the move is posted to the view's queue and runs later at zoom 16.
        if (lat != -1.0 && lng != -1.0) showPinText()
        (findViewById<View>(R.id.map_mainpage) as MapView?)?.post(Runnable {
            (findViewById<View>(R.id.map_mainpage) as MapView?)?.map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f)
            )
        })
    }

    /*
    显示大头针文案
     */
    private fun showPinText() {
        // The info text from getPinHint is always null.
        val (pinText, infoText) = getPinHint()
        pinView?.updateText(pinText, infoText)
    }

    /*
    获取文案
     */
    private fun getPinHint(): Pair<CharSequence, CharSequence?> {
        // Always returns the same label with no info text.
        val pinText =  "送到这里"
        return pinText to null
    }

    /*
    应用地址搜索数据
     */
    private fun applyPoiItem(item: PoiItem) {
        // A geocoded POI replaces the destination fields; only the name and coordinate labels
        // change, while the address label keeps the old text.
        Log.e("address", item.cityName + "--" + item.title)
        resultDestination.apply {
            city_name = item.cityName
            address = item.title
            snippet = item.snippet
            latitude = item.latLonPoint.latitude
            longitude = item.latLonPoint.longitude
        }
        findViewById<TextView>(R.id.address_name).text = item.title
        findViewById<TextView>(R.id.address_coordinate).text = item.snippet
    }

    /**
     * Sends shop id, longitude, latitude and addrType. An address_check_result of 0 opens a dialog
     * with fail_reason and keeps the screen open; any other value, or a null model, posts the
     * address and finishes.
     */
    private fun requestSBOutRange(isPOIType: Boolean, addressModel: AddressListItemModel) {
        showLoading()
        // Checked again here, so a call from another account type posts without a request.
        if (CacheManager.isNewSBBusiness()) {
            // 新商业版请求地址服务范围
            NetworkClient.with(this)
                .request(
                    AddrOutRangeSBParams(
                        CacheManager.getPublishInfoModel().shop_id.toString(),
                        addressModel.longitude.toString(),
                        addressModel.latitude.toString(),
                        addrType
                    ), AddrOutRangeSBTask::class.java
                ) { task ->
                    hideLoading()
                    // Statuses other than Success only hide the loading indicator.
                    when (val status = task.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val model = status.guardResponse.result as AddressOutRangeModel?
                            if (model?.address_check_result == 0) {
                                showDialog(model.fail_reason ?: "")
                            } else {
                                MessageManager.post(addressModel)
                                MessageManager
                                    .post(ModifyMsgModel(false, true, 1, null))
                                finish()
                            }
                        }
                        else -> {}
                    }
                }
        } else {
            MessageManager.post(addressModel)
            MessageManager.post(ModifyMsgModel(false, true, 1, null))
            finish()
        }
    }

    /**
     * Needs a city before the customer range check. Example: with city_name empty, it
     * reverse-geocodes the coordinates, stores the city and calls itself again, then falls through
     * to the request. If geocoding still gives no city, the address is posted unchecked and the
     * screen closes.
     */
    private fun requestOutRange(
        isPOIType: Boolean,
        addressModel: AddressListItemModel
    ) {
        showLoading()
        if (addressModel.city_name.isNullOrEmpty()) {
            // A missing coordinate defaults to 1.0 for this lookup.
            getCityWithLatLng(
                this,
                addressModel.latitude ?: 1.0,
                addressModel.longitude ?: 1.0
            ) { _, city ->
                addressModel.city_name = city
                if (addressModel.city_name.isNullOrEmpty()) {
                    MessageManager.post(addressModel)
                    MessageManager.post(
                        ModifyMsgModel(
                            false,
                            true,
                            1,
                            null
                        )
                    )
                    finish()
                    return@getCityWithLatLng
                }
                requestOutRange(isPOIType, addressModel)
            }
            // Returns at once; the rest runs in the geocode callback.
            return
        }

        // For accounts other than customers no request is made, and the address is posted
        // directly.
        if (CacheManager.isCustomer()) {
            // 普通C端请求地址服务范围
            NetworkClient.with(
                this
            )
                .request(
                    AddrOutRangeCParams(
                        addressModel.city_name ?: "",
                        (addressModel.longitude ?: -1.0).toString(),
                        (addressModel.latitude ?: -1.0).toString(),
                        addrType
                    ), AddrOutRangeTask::class.java
                ) { task ->
                    hideLoading()
                    // A ResultError shows its message and keeps the screen open; any other
                    // non-success status only hides loading.
                    when (val status = task.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            // A null model is not treated as a failed check, so it posts and
                            // finishes.
                            val model = status.guardResponse.result as AddressOutRangeModel?
                            if (model?.address_check_result == 0) {
                                showDialog(model.fail_reason ?: "")
                            } else {
                                MessageManager.post(addressModel)
                                MessageManager
                                    .post(
                                        ModifyMsgModel(
                                            false,
                                            true,
                                            1,
                                            null
                                        )
                                    )
                                finish()
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(
                                status.errMsg
                            )
                        }
                    }
                }
        } else {
            MessageManager.post(addressModel)
            MessageManager
                .post(ModifyMsgModel(false, true, 1, null))
            finish()
        }
    }

    /**
     * 超出服务范围，弹出对话框
     */
    private fun showDialog(msg: String) {
        // The button, the back key or a tap outside closes the dialog, and the address screen
        // stays open so another spot can be picked.
        val dialog = CommonDialog.create(
            this@PoiSearchResultConfirmActivity, msg, "我知道了", R.color.color_main_theme
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
