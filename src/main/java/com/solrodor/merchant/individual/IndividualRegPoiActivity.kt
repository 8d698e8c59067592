/*
 * Lets the user pick a store address: a search box feeds queries to a POI result fragment scoped
 * to the current city, and tapping the city label swaps in a city list fragment in the same
 * container. onCreate finds or creates both fragments, adds them and shows the POI list. onResume
 * wires the fragment callbacks and resolves the city from the location service. The field cityName
 * is the state the search watcher and the city callback share. A picked address has any missing
 * province, city or district filled by reverse geocoding, then goes back to the caller as JSON in
 * the result intent before the activity finishes.
 */
package com.solrodor.merchant.individual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.publishordernew.address.CityFragment
import com.solrodor.merchant.base.isActivityDestroyed

//商家注册-商家详情-选择门店所在地
class IndividualRegPoiActivity : BaseActivity() {
    /**
     * Intent extra keys; RESULT_ADDR_ITEM_KEY carries the picked address as a Gson JSON string in
     * the RESULT_OK intent built by finishWithResult.
     */
    companion object {
        const val RESULT_ADDR_ITEM_KEY = "RESULT_ADDR_ITEM";
        const val EXTRA_KEY_HINT = "hint"
        const val EXTRA_KEY_SHOP_ID = "shopID"

        const val INTENT_IS_MERCHANT_COME_IN = "isMerchantReg"
    }

    // Set once the current city has been determined from the location service
    private var locationResolved = false
    /**
     * Set before posting in scheduleDelayedLoad, so any later call returns at once and at most one
     * delayed task is posted.
     */
    private var delayedLoadScheduled = false

    private lateinit var cityFragment: CityFragment
    private lateinit var poiFragment: IndividualPoiFragment
    /**
     * Records the fragment last shown; setupSearchMode, showCityFragment and a successful
     * showPoiFragment assign it.
     */
    private lateinit var currentFragment: BaseFragment

    /**
     * Read from the INTENT_IS_MERCHANT_COME_IN extra, false when the extra is absent; other
     * classes can read it but only this class sets it.
     */
    var isMerchantReg = false
        private set

    private val fragmentManager = supportFragmentManager

    /**
     * Fixed tags let the findOrCreate methods reuse fragments the FragmentManager restored after
     * recreation instead of creating duplicates.
     */
    private val cityFragmentTag = "1"
    private val poiFragmentTag = "2"

    private var shopId: String = ""
    /**
     * Empty until location or the city list supplies a city; every search passes it along with the
     * query text.
     */
    private var cityName: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage_address_poi)

        shopId = intent.getStringExtra(EXTRA_KEY_SHOP_ID) ?: ""

        val hint = intent.getStringExtra(EXTRA_KEY_HINT) ?: ""
        if (hint.isNotEmpty()) {
            findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).hint = hint
        }
        // Both fragments must exist before setupSearchMode adds them and before onResume attaches
        // listeners to them.
        cityFragment = findOrCreateCityFragment()
        poiFragment = findOrCreatePoiFragment()
        isMerchantReg = intent.getBooleanExtra(INTENT_IS_MERCHANT_COME_IN, false)


        // Added fragments are visible by default, so both are shown after setupSearchMode;
        // showPoiFragment then hides the city list.
        setupSearchMode()
        bindListeners()
        showPoiFragment()
        scheduleDelayedLoad()


    }

    override fun onResume() {
        super.onResume()

        // Picking the city already in use only switches back to results; a different city updates
        // the label, clears the input and reloads the POI list for the new city.
        cityFragment.addCityChangeCallback {
            if (cityName == it) {
                showPoiFragment()
            } else {
                cityName = it
                findViewById<TextView>(R.id.tv_mainpage_sug_city).text = cityName
                findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).setText("")
                showPoiFragment()
                poiFragment.reload()
            }
        }

        poiFragment.setOnPoiSelectedListener { success, addrItem ->
            handleLocatedAddress(success, addrItem)
        }


        // Runs on every resume but returns immediately once a city is resolved; after a failed
        // lookup locationResolved stays false, so the next resume tries again.
        locateCurrentCity()
    }

    private fun setupSearchMode() {
        val transaction = fragmentManager.beginTransaction()
        // The isAdded checks skip fragments already restored into the container, since adding one
        // twice throws.
        if (!cityFragment.isAdded) {
            transaction.add(R.id.fl_mainpage_sug_container, cityFragment, cityFragmentTag)
        }
        if (!poiFragment.isAdded) {
            transaction.add(R.id.fl_mainpage_sug_container, poiFragment, poiFragmentTag)
        }
        transaction.show(poiFragment)
        transaction.commit()
        currentFragment = poiFragment


        findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).hint = "输入店铺地址"
        findViewById<RelativeLayout>(R.id.title_view).visibility = View.GONE
        findViewById<TextView>(R.id.tv_mainpage_sug_cancel).visibility = View.VISIBLE
        findViewById<View>(R.id.line).visibility = View.GONE
    }


    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_mainpage_sug_cancel).setOnClickListener {
            hideKeyboard()
            finish()
        }
        findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).listener = inputWatcher
        findViewById<LinearLayout>(R.id.ll_mainpage_sug_city).setOnClickListener {
            showCityFragment()
        }
    }

    /**
     * Every edit searches within cityName, empty or not; the POI list is brought to the front only
     * when a city is known, so the city list stays up while none is set.
     */
    private val inputWatcher = object : QuickDelEditView.TextChangeListener {
        override fun afterTextChanged2(s: Editable) {
            if (cityName.isNotEmpty()) {
                showPoiFragment()
            }

            poiFragment.search(s.toString(), cityName)
        }

        override fun beforeTextChanged2(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged2(s: CharSequence, start: Int, before: Int, count: Int) {}

    }

    private fun findOrCreateCityFragment(): CityFragment {
        val fragment = supportFragmentManager.findFragmentByTag(cityFragmentTag)
        // A fragment found under a tag is cast to the expected type; null means a new instance is
        // created.
        return if (fragment == null) CityFragment() else fragment as CityFragment

    }

    private fun findOrCreatePoiFragment(): IndividualPoiFragment {
        val fragment = supportFragmentManager.findFragmentByTag(poiFragmentTag)
        return if (fragment == null) IndividualPoiFragment() else fragment as IndividualPoiFragment
    }

    private fun showCityFragment() {
        val transaction = fragmentManager.beginTransaction()
        transaction.hide(poiFragment)
        transaction.show(cityFragment)
        transaction.commitAllowingStateLoss()
        currentFragment = cityFragment
        // Hides the keyboard so the city list is not covered.
        hideKeyboard()
    }

    private fun showPoiFragment() {
        // If commit throws, currentFragment keeps its previous value.
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.hide(cityFragment)
            transaction.show(poiFragment)
            transaction.commit()
            currentFragment = poiFragment
        } catch (e: IllegalStateException) {
            // the transaction can't be committed after the state has been saved
        }

    }

    // Uses the cached location if it has a city, otherwise requests a new location
    private fun locateCurrentCity() {
        if (locationResolved) {
            return
        }
        if (LocationManager.isLocationAvailable()) {
            val location = LocationManager.getLastLocation()
            // The safe call treats a null location the same as an empty city, falling through to a
            // fresh location request.
            if (!TextUtils.isEmpty(location?.city)) {
                findViewById<TextView>(R.id.tv_mainpage_sug_city).text = LocationManager.getLastLocation()!!.city
                cityName = LocationManager.getLastLocation()!!.city
                cityFragment.setCityName(LocationManager.getLastLocation()!!.city)
                locationResolved = true
                return
            }
        }

        // The loading indicator stays until one of the listener callbacks dismisses it.
        showLoading()
        LocationManager.addListener(object : LocationListener {
            override fun onLocationChanged(location: SFLocation) {
                // Callbacks can arrive after the activity has gone away; they do nothing then.
                if (isActivityDestroyed()) {
                    return
                }
                // An empty city counts as failure: a toast, a placeholder city in the list, and
                // the city picker shown so the user chooses by hand; locationResolved stays false.
                if (TextUtils.isEmpty(location.city)) {
                    showCenterToast("定位失败，请您选择城市")
                    cityFragment.setCityName("未获取到")
                    hideLoading()
                    showCityFragment()
                } else {
                    findViewById<TextView>(R.id.tv_mainpage_sug_city).text = location.city
                    cityName = location.city
                    cityFragment.setCityName(location.city)
                    hideLoading()

                    locationResolved = true
                }
            }

            override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
                if (isActivityDestroyed()) {
                    return
                }
                showCenterToast("定位失败，请您选择城市")
                cityFragment.setCityName("未获取到")
                hideLoading()
                showCityFragment()
            }
        })
    }

    private fun scheduleDelayedLoad() {
        if (delayedLoadScheduled) {
            return
        }
        delayedLoadScheduled = true
        getHandler().postDelayed(
            {
            },
            100
        )
    }

    private fun hideKeyboard() {
        // Uses the input field's window token, because that field is what holds focus and raises
        // the keyboard.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).getWindowToken(),
            0
        )
    }


    private fun finishWithResult(item: AddressListItemModel) {
        val resultIntent = Intent()
        // The caller must read RESULT_ADDR_ITEM_KEY and parse the string back with Gson into
        // AddressListItemModel.
        val itemJson = Gson().toJson(item)
        resultIntent.putExtra(RESULT_ADDR_ITEM_KEY, itemJson)
        setResult(Activity.RESULT_OK, resultIntent)
        hideKeyboard()
        finish()

    }

    // Fills in missing city, province or district by reverse geocoding before returning the address
    private fun handleLocatedAddress(success: Boolean, item: AddressListItemModel) {
        // This local cityName shadows the activity field; it only checks the picked item.
        val cityName = item.city_name
        val province = item.provinceName
        val districtName = item.districtName

        // Only when all three names are present is the item returned unchanged without a network
        // lookup.
        if (!cityName.isNullOrEmpty() && !province.isNullOrEmpty() && !districtName.isNullOrEmpty()) {
            finishWithResult(item)
        } else {
            // Missing coordinates are sent as -1.0; for example, a null latitude with longitude
            // 114.0 queries (-1.0, 114.0).
            val lat = item.latitude ?: -1.0
            val lng = item.longitude ?: -1.0

            // Each missing field is filled by the reverse-geocoded value or an empty string when
            // the lookup returns nothing, while a present field keeps its value;
            // the activity finishes with the item either way.
            getCityWithLatLng(this, lat, lng) { geoCodeResult, err ->
                val regeo = geoCodeResult?.regeocodeAddress
                item.apply {
                    city_name = if (!cityName.isNullOrEmpty()) cityName else regeo?.city ?: ""
                    provinceName = if (!province.isNullOrEmpty()) province else regeo?.province ?: ""
                    this.districtName = if (!districtName.isNullOrEmpty()) districtName else regeo?.district ?: ""
                }
                finishWithResult(item)
            }
        }
    }


}
