/*
 * Lets the user pick a city and a place of interest from a map search, then either hands the
 * chosen place back or re-posts an existing order at that place. Launch options live in
 * process-wide companion fields, not Intent extras, so launch, launchForResult or launchPicker
 * must set them before the activity starts. Two fragments share one container and are swapped by
 * hide and show: PoiMapFragment shows search results, and PoiCityListFragment lists cities. Text
 * typed in the input drives mapFragment searches scoped to selectedCity. Both fragments call back
 * into selectCity, setSelectedPoi, confirmPoi or repostOrder.
 */
package com.solrodor.merchant.poichoose

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.DistanceUtil
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.getCompose
import com.solrodor.merchant.network.rxservices.RepostOrderTask
import com.solrodor.merchant.network.rxservices.RepostOrderTaskParams
import kotlinx.android.synthetic.main.activity_repost_order.*
import com.solrodor.merchant.base.isActivityDestroyed

@SuppressLint("SetTextI18n")
class PoiChooseActionActivity : BaseActivity() {

    // These fields outlive any single activity instance, so each launch keeps whatever the
    // previous launch left in the fields it does not set itself.
    companion object {
        var currentLatLng: LatLng? = null
        var actionType: PoiActionType = PoiActionType.CHOOSE_POI_SHOP
        private var forceCity: Boolean = false
        /**
         * A value of -1, or any value that is zero or less, turns off the distance check in
         * confirmPoi.
         */
        private var deliveryRange = -1
        private var orderId = ""
        private var orderAddress = ""
        private var poiCallback: (PoiItem) -> Unit = {}
        private var defaultCity = ""
        private var searchHint = ""

        /**
         * When true, a successful re-post sets the result code to requestCode, which is 102,
         * before finishing.
         */
        var resultRequired = false
        val requestCode = 102

        /**
         * Only the order fields and resultRequired are set here; poiCallback, deliveryRange,
         * defaultCity and forceCity keep the values from the last launchPicker call.
         */
        fun launch(context: Context, orderID: String, address: String) {
            actionType = PoiActionType.REPOST
            PoiChooseActionActivity.orderId = orderID
            PoiChooseActionActivity.orderAddress = address
            resultRequired = false
            context.startActivity(Intent(context, PoiChooseActionActivity::class.java))
        }

        fun launchForResult(context: Activity, orderID: String, address: String, requestCode: Int) {
            actionType = PoiActionType.REPOST
            PoiChooseActionActivity.orderId = orderID
            PoiChooseActionActivity.orderAddress = address
            resultRequired = true
            context.startActivityForResult(Intent(context, PoiChooseActionActivity::class.java), requestCode)
        }

        /**
         * The Kotlin defaults overwrite every picker field on each call, so values from an earlier
         * picker launch are cleared. resultRequired is always reset to false.
         */
        fun launchPicker(
            context: Context,
            deliveryRange: Int = -1,
            currentLatLng: LatLng? = null,
            defaultCity: String = "",
            forceCity: Boolean = false,
            searchHint: String = "",
            actionType: PoiActionType = PoiActionType.CHOOSE_POI_SHOP,
            action: (PoiItem) -> Unit
        ) {
            this.actionType = actionType
            this.deliveryRange = deliveryRange
            this.currentLatLng = currentLatLng
            this.defaultCity = defaultCity
            this.forceCity = forceCity
            this.poiCallback = action
            this.searchHint = searchHint
            this.resultRequired = false
            context.startActivity(Intent(context, PoiChooseActionActivity::class.java))
        }
    }

    private val mapFragmentTag = "map_fragment"
    private val cityFragmentTag = "city_fragment"
    private val fragmentManager = this.supportFragmentManager

    private lateinit var cityFragment: PoiCityListFragment
    private lateinit var mapFragment: PoiMapFragment
    private lateinit var currentFragment: BaseFragment

    private var selectedCity: String = ""
    // Placeholder at (0, 0) with empty strings until setSelectedPoi runs; confirmPoi and
    // repostOrder read it without checking.
    private var selectedPoi = PoiItem("", LatLonPoint(0.0, 0.0), "", "")
    // Set once and never cleared, so only the first showKeyboard call on an instance schedules the
    // soft keyboard.
    private var keyboardShowPending = false
    // Stops onResume from locating again on later resumes once a city has been found.
    private var locationResolved = false

    private val textWatcher = object : QuickDelEditView.TextChangeListener {
        // Every edit drops back to the map view, as long as a city is known. Emptying the field
        // resets the search. Any other text clears old results and searches again within
        // selectedCity.
        override fun afterTextChanged2(s: Editable) {
            // 隐藏城市列表
            if (selectedCity.isNotEmpty()) showMapFragment()

            if (s.toString().isEmpty()) {
                mapFragment.resetSearch()
            } else {
                mapFragment.showSearchList()
                mapFragment.clearSearchResults()
                mapFragment.search(s.toString(), selectedCity)
            }
        }

        override fun beforeTextChanged2(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged2(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repost_order)
        // Reusing fragments found by tag keeps a recreated activity from stacking a second copy of
        // each fragment in the container.
        cityFragment = findOrCreateCityFragment()
        mapFragment = findOrCreateMapFragment()
        cityFragment.bindActivity(this)
        mapFragment.bindActivity(this)
        setupFragments()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. Without a default city, the device location is used, and the
        // locationResolved guard limits that to one success. With a default city, the label is
        // rewritten on every resume, which overrides a city restored from saved state.
        if (defaultCity.isBlank()) {
            locateCurrentCity()
        } else {
            tv_repost_city.text = defaultCity
            selectedCity = defaultCity
            cityFragment.setLocationCity(defaultCity)
            showKeyboard()
        }
        // With forceCity set, a no-op listener replaces the toggle set in setupListeners, so the
        // user cannot change the city.
        if (forceCity) {
            ll_repost_city.setOnClickListener { }
            iv_repost_arrow.visibility = View.GONE
            view_repost_line_normal.visibility = View.GONE
            view_repost_line_forcecity.visibility = View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("city", selectedCity)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            selectedCity = savedInstanceState.getString("city", "")
        }
    }

    private fun findOrCreateCityFragment(): PoiCityListFragment =
        if (supportFragmentManager.findFragmentByTag(cityFragmentTag) == null) {
            PoiCityListFragment()
        } else {
            supportFragmentManager.findFragmentByTag(cityFragmentTag) as PoiCityListFragment
        }

    private fun findOrCreateMapFragment(): PoiMapFragment =
        if (supportFragmentManager.findFragmentByTag(mapFragmentTag) == null) {
            PoiMapFragment()
        } else {
            supportFragmentManager.findFragmentByTag(mapFragmentTag) as PoiMapFragment
        }

    private fun setupFragments() {
        fragmentManager.beginTransaction().apply {
            if (!cityFragment.isAdded) add(R.id.fl_repost_container, cityFragment, cityFragmentTag)
            if (!mapFragment.isAdded) add(R.id.fl_repost_container, mapFragment, mapFragmentTag)
            show(mapFragment)
            commit()
            // currentFragment is what the city toggle checks to choose which fragment to show
            // next.
            currentFragment = mapFragment
            if (searchHint.isNotBlank()) {
                et_repost_input.hint = searchHint
            }
        }
    }

    private fun setupListeners() {
        ll_repost_city.setOnClickListener {
            // While the label still holds this exact literal text, no city has been set and the
            // toggle does nothing.
            if (tv_repost_city.text == "城市") return@setOnClickListener

            if (currentFragment == this.cityFragment) {
                showMapFragment()
            } else {
                showCityFragment()
            }
        }

        tv_repost_cancel.setOnClickListener {
            hideKeyboardFromFocus()
            finish()
        }

        et_repost_input.setOnClickListener {
            if (et_repost_input.length() > 0) mapFragment.showSearchList()
            mapFragment.onInputClick()
        }
        et_repost_input.setOnTextWatcher(textWatcher)

        // The search key does not run a search itself, because the text watcher already searches
        // on each edit. It only returns to the map and closes the keyboard, or shows a toast if
        // the input is empty. Returning true consumes the action.
        et_repost_input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏城市列表
                if (selectedCity.isNotEmpty()) showMapFragment()

                if (et_repost_input.length() == 0) {
                    showCenterToast("请输入搜索关键字")
                } else {
                    val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(et_repost_input.windowToken, 0)
                }
                return@setOnEditorActionListener true
            }
            false
        }
    }

    // Picking the current city again just returns to the map. Picking a new city clears the input,
    // which fires the watcher's empty-text reset, and then resets the search again.
    fun selectCity(cityName: String) {
        if (selectedCity == cityName) return showMapFragment()
        selectedCity = cityName
        tv_repost_city.text = cityName
        et_repost_input.setText("")
        showMapFragment()
        mapFragment.resetSearch()
    }

    fun setSelectedPoi(poi: PoiItem) {
        // The watcher is detached while the text is set, so writing the chosen place into the
        // field does not start a new search.
        et_repost_input.setOnTextWatcher(null)
        selectedPoi = poi
        et_repost_input.setText(poi.snippet + poi.title)
        et_repost_input.setQuickDelDrawable(true)
        et_repost_input.setOnTextWatcher(textWatcher)
    }

    private fun showCityFragment() {
        fragmentManager.beginTransaction().apply {
            hide(mapFragment)
            show(cityFragment)
            commitAllowingStateLoss()
            currentFragment = cityFragment
            cityFragment.refreshCities()
            hideKeyboard()
        }
    }

    private fun showMapFragment() {
        // FragmentTransaction.commit throws IllegalStateException once state has been saved. Such
        // a switch is dropped silently, and currentFragment keeps its old value.
        try {
            fragmentManager.beginTransaction().apply {
                hide(cityFragment)
                show(mapFragment)
                commit()
                currentFragment = mapFragment
            }
        } catch (ignore: IllegalStateException) {
        }
    }

    // The order is re-posted at selectedPoi's coordinates and snippet. addr is sent as the
    // detailed address text.
    fun repostOrder(addr: String) {
        showLoading()
        getCompose<String, RepostOrderTask>(
            RepostOrderTaskParams(
                order_id = orderId,
                user_lat = selectedPoi.latLonPoint.latitude.toString(),
                user_lng = selectedPoi.latLonPoint.longitude.toString(),
                user_address = selectedPoi.snippet,
                user_housenu = addr
            ),
            RepostOrderTask::class.java
        ) {
            onSuccess {
                // The callback can arrive after the screen has closed. In that case the toast, the
                // result and finish are all skipped.
                if (this@PoiChooseActionActivity.isActivityDestroyed()) return@onSuccess
                showCenterToast("发单成功")
                if (resultRequired) {
                    setResult(requestCode)
                }
                finish()
            }
            onRequestEnd {
                hideLoading()
                // With IS_FAKE_DATA set, the success path runs on every request end, whether or
                // not the request succeeded.
                if (IS_FAKE_DATA) {
                    showCenterToast("发单成功")
                    if (resultRequired) {
                        setResult(requestCode)
                    }
                    finish()
                }
            }
        }
    }

    fun confirmPoi() {
        // For example, with deliveryRange 3000 and a computed distance of 3200, the toast shows
        // and nothing is returned. A distance of 2800 passes. The check is skipped when there is
        // no range or no starting point.
        if (deliveryRange > 0 && currentLatLng != null) {
            val distance = DistanceUtil.calculateDistance(currentLatLng!!.latitude, currentLatLng!!.longitude, selectedPoi.latLonPoint.latitude, selectedPoi.latLonPoint.longitude)
            if (distance > deliveryRange) {
                showCenterToast("当前地址超出配送范围，无法发单")
                return
            }
        }
        // The callback runs before finish, on the callback passed to the most recent launchPicker
        // call.
        poiCallback(selectedPoi)
        finish()
    }

    fun hideKeyboard() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(et_repost_input.windowToken, 0)
    }

    private fun locateCurrentCity() {
        if (locationResolved) return
        // A cached location with a non-empty city is used at once, with no loading indicator.
        // Otherwise a fresh location request is started.
        if (LocationManager.isLocationAvailable() && !TextUtils.isEmpty(LocationManager.getLastLocation()?.city)) {
            tv_repost_city.text = LocationManager.getLastLocation()!!.city
            selectedCity = LocationManager.getLastLocation()!!.city
            cityFragment.setLocationCity(LocationManager.getLastLocation()!!.city)
            showCenterToast("您的当前定位城市：${LocationManager.getLastLocation()!!.city}")
            showKeyboard()
            locationResolved = true
            return
        }

        showLoading()
        LocationManager.requestLocation(object : LocationListener {
            override fun onLocationChanged(location: SFLocation) {
                // isAlive guards against updating views after the activity has gone while the
                // request was in flight.
                if (isActivityDestroyed()) return
                // A successful fix with no city name is handled like a failure: the city list
                // opens so the user can choose by hand.
                if (TextUtils.isEmpty(location.city)) {
                    showCenterToast("定位失败，请您选择城市")
                    cityFragment.setLocationCity("未获取到")
                    hideLoading()
                    showCityFragment()
                    return
                }

                tv_repost_city.text = location.city
                selectedCity = location.city
                showCenterToast("您的当前定位城市：${location.city}")
                cityFragment.setLocationCity(location.city)

                hideLoading()
                showKeyboard()
                locationResolved = true
            }

            // On failure locationResolved stays false, so the next onResume tries to locate again.
            override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
                if (isActivityDestroyed()) return
                showCenterToast("定位失败，请您选择城市")
                cityFragment.setLocationCity("未获取到")
                hideLoading()
                showCityFragment()
            }
        })
    }

    private fun showKeyboard() {
        if (!keyboardShowPending) {
            keyboardShowPending = true
            // The 100 ms delay gives the input time to be laid out and focused before the soft
            // keyboard is requested.
            getHandler().postDelayed({
                val input = et_repost_input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                input.showSoftInput(et_repost_input, 0)
            }, 100L)
        }
    }

    private fun hideKeyboardFromFocus() {
        val input = et_repost_input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from whatever view currently has focus, not from the input field; with
        // nothing focused there is no token and nothing is hidden.
        input.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
