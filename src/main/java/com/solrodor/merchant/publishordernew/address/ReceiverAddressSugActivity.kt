/*
 * Lets the user pick a receiving address. On open it locates the device to fix the search city,
 * then searches places for the typed text through a PoiFragment, with a CityFragment swapped in to
 * change city. Both fragments share one container and are toggled by show/hide transactions, and
 * currentFragment records which one is visible. A chosen place goes through onAddressSelected,
 * which may first ask the backend whether the place is in delivery range, before selectAddress
 * posts it on the event bus, returns it as the result and closes the page. A one-thread scheduler
 * counts down and reveals a map tip when the count runs out, and typing resets that count.
 */
package com.solrodor.merchant.publishordernew.address

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import org.greenrobot.eventbus.Subscribe
import com.solrodor.merchant.base.isActivityDestroyed
import com.evrario.network.NetworkClient
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.OUTRANGE_ADDRESS_TYPE_RECEIVE
import com.solrodor.merchant.common.getCityWithLatLng
import com.solrodor.merchant.network.netservice.AddrOutRangeCParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ReceiverAddressSugActivity : BaseActivity() {
    /**
     * Single worker thread that runs CountdownTask. It is shut down when the countdown reaches
     * zero or in onDestroy, and it is nulled in onDestroy so later calls through ?. do nothing.
     */
    private var scheduler: ScheduledExecutorService? = Executors.newScheduledThreadPool(1)
    /**
     * Seconds left before the map tip shows. It is written from both the scheduler thread and the
     * UI thread, so every access is synchronized on the activity. Edits to the input reset it to
     * 5.
     */
    private var countdown = 5
    private val fragmentManager = supportFragmentManager
    private lateinit var cityFragment: CityFragment
    private lateinit var poiFragment: PoiFragment
    private lateinit var currentFragment: BaseFragment
    /**
     * Taken from the caller's extra. False switches the input hint and is passed on to the map
     * search page.
     */
    private var forMe: Boolean = true
    private val senderType = "1"
    private val receiverType = "2"
    private var selectedType = receiverType
    private var cityName = ""
    private var addressText = ""
    /**
     * Copied from the input box by refreshSearch. Other classes can read it, but only this
     * activity sets it.
     */
    var keyword: String = ""
        private set
    private var cityLocated = false
    /**
     * City last reported by location. openCityPicker prefers it over cityName, so the picker
     * starts at the device's city even when the caller passed a different one.
     */
    private var lastCity = ""
    private var shopId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receiver_address_sug)
        EventBus.getDefault().register(this)
        // The extras the callers send: the typed address, the city, whether the order is for me
        // and the shop of an SB account.
        forMe = intent.getSerializableExtra("isGetForMe") as? Boolean ?: true
        cityName = intent.getStringExtra("city") ?: ""
        addressText = intent.getStringExtra("addr") ?: ""
        shopId = intent.getStringExtra("shopID") ?: ""

        findViewById<View>(R.id.close).setOnClickListener(FinishClickListener())
        findViewById<View>(R.id.tv_input_cancel).setOnClickListener(ClearAndFinishListener())
        findViewById<View>(R.id.map_search).setOnClickListener(MapSearchClickListener())
        findViewById<View>(R.id.map_tip).setOnClickListener(HideMapTipListener())
        findViewById<TextView>(R.id.tv_mainpage_sug_city).setOnClickListener(CityClickListener())
        if (cityName.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_mainpage_sug_city).text = cityName
        }

        // After recreation the fragments are found again by tag and reused. The city callback is
        // added on every create, whether the fragment is new or restored.
        cityFragment = fragmentManager.findFragmentByTag("city") as? CityFragment ?: createCityFragment()
        cityFragment.addCityChangeCallback(CityNameCallback())
        poiFragment = fragmentManager.findFragmentByTag("poi") as? PoiFragment ?: createPoiFragment()
        val transaction = fragmentManager.beginTransaction()
        // Adding only on a fresh start keeps restored fragments from being added a second time to
        // the container.
        if (savedInstanceState == null) {
            transaction.add(R.id.cl_mainpage_sug_content, cityFragment, "city")
                    .add(R.id.cl_mainpage_sug_content, poiFragment, "poi")
        }
        // commitNow applies the transaction at once, so the fragments are attached and poiFragment
        // is visible before the input is filled below.
        transaction.hide(cityFragment)
                .show(poiFragment)
                .commitNow()
        currentFragment = poiFragment

        val input: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)
        input.setOnTextWatcher(textWatcher)
        if (!forMe) {
            input.hint = "输入取件地址"
        }
        // The typed address is searched once the city is known (LocationCallback).
        input.setText(addressText)

        // The loading indicator stays until LocationCallback answers with either a fix or an
        // error. The countdown's first tick comes after one second, and it then ticks once a
        // second.
        showLoading()
        LocationManager.requestLocation(LocationCallback())
        scheduler?.scheduleAtFixedRate(CountdownTask(), 1, 1, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // shutdownNow interrupts a pending tick. Nulling the field turns CountdownTask's own
        // shutdown call into a no-op afterwards.
        scheduler?.shutdownNow()
        scheduler = null
    }

    private fun createPoiFragment(): PoiFragment {
        return PoiFragment()
    }

    private fun createCityFragment(): CityFragment {
        return CityFragment()
    }

    private fun resetSearch() {
        synchronized(this) { countdown = 5 }
        poiFragment.clear()
    }

    /** Back from the city list to the places of the current city. */
    private fun refreshSearch() {
        // Keeps the current input text before the place list is brought back to the front.
        keyword = findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).text.toString()
        // commit runs later, so currentFragment is set right away. A quick second tap on the city
        // label then already sees the place list as current.
        fragmentManager.beginTransaction()
                .show(poiFragment)
                .hide(cityFragment)
                .commit()
        currentFragment = poiFragment
    }

    private fun clearSearchResults() {
        poiFragment.clear()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun prepareMapSearch() {
        findViewById<LinearLayout>(R.id.map_tip).visibility = View.GONE
    }

    private fun clearInput() {
        findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).setText("")
    }

    private val textWatcher: QuickDelEditView.TextChangeListener = object : QuickDelEditView.TextChangeListener {
        override fun beforeTextChanged2(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged2(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Each edit resets the countdown, so the map tip waits while the user types. When a city
        // is known, the place list is brought back to the front before searching.
        override fun afterTextChanged2(s: Editable) {
            synchronized(this@ReceiverAddressSugActivity) { countdown = 5 }
            if (cityName.length > 0) {
                refreshSearch()
            }

            // An empty box shows the fragment's own list of places. Any text runs a new search in
            // the current city, for example text x with city Y calls search(x, Y).
            if (s.toString().isEmpty()) {
                poiFragment.clear()

                poiFragment.showPois()
            } else {
                poiFragment.hidePois()

                poiFragment.search(s.toString(), cityName)
            }
        }
    }

    /**
     * Entry point for a chosen place. isPOIType is only passed through to selectAddress.
     */
    fun onAddressSelected(isPOIType: Boolean, addressModel: AddressListItemModel) {
        // The place is checked against the delivery range first: by shop for an SB account, by
        // city for a customer (the city is looked up when the place has none).
        if (CacheManager.isNewSBBusiness()) {
            showLoading()
            // A shop id sent by the caller wins. Otherwise the cached publish info supplies it.
            val shop = shopId.ifEmpty { CacheManager.getPublishInfoModel().shop_id.toString() }
            NetworkClient.with(this).request(AddrOutRangeSBParams(shop, addressModel.longitude.toString(),
                    addressModel.latitude.toString(), OUTRANGE_ADDRESS_TYPE_RECEIVE), AddrOutRangeSBTask::class.java,
                    AddrOutRangeSbCallback(isPOIType, addressModel))
        } else if (CacheManager.isCustomer()) {
            if (addressModel.city_name.isNullOrEmpty()) {
                // Missing coordinates are sent as -1.0. RegeocodeCallback writes the found city
                // into the model and then either selects it directly or calls this method again,
                // which then takes the range-check branch below.
                getCityWithLatLng(this, addressModel.latitude ?: -1.0, addressModel.longitude ?: -1.0,
                        RegeocodeCallback(addressModel, isPOIType))
            } else {
                showLoading()
                NetworkClient.with(this).request(AddrOutRangeCParams(addressModel.city_name ?: "", addressModel.longitude.toString(),
                        addressModel.latitude.toString(), OUTRANGE_ADDRESS_TYPE_RECEIVE), AddrOutRangeTask::class.java,
                        AddrOutRangeCallback(isPOIType, addressModel))
            }
        } else {
            // Accounts that are neither SB nor customer take the place with no range check.
            selectAddress(isPOIType, addressModel)
        }
    }

    /**
     * Hands the place to the open address form: the forms take it from the event bus, and the one
     * that started this page also reads it from the result (RESULT_OK, "addressModel").
     */
    private fun selectAddress(isPOIType: Boolean, addressModel: AddressListItemModel) {
        // setResult has to come before finish for the calling page to receive the model.
        EventBus.getDefault().post(addressModel)
        setResult(RESULT_OK, Intent().putExtra("addressModel", addressModel as Serializable))
        finish()
    }

    /**
     * Builds the prefill for the map search from a place in the list. city_name is the page's
     * current city, not one read from the place.
     */
    private fun buildAddressModel(item: PoiItem): AddressListItemModel {
        return AddressListItemModel().apply {
            address = item.title
            snippet = item.snippet
            latitude = item.latLonPoint.latitude
            longitude = item.latLonPoint.longitude
            city_name = cityName
        }
    }

    private inner class FinishClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            finish()
        }
    }

    private inner class ClearAndFinishListener : View.OnClickListener {
        override fun onClick(v: View) {
            clearSearchResults()
            finish()
        }
    }

    private inner class HideMapTipListener : View.OnClickListener {
        override fun onClick(v: View) {

            val tipLayout: LinearLayout = findViewById(R.id.map_tip)
            tipLayout.visibility = View.GONE
        }
    }

    private inner class CityClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val city: TextView = findViewById(R.id.tv_mainpage_sug_city)

            // While the label still shows its default text no city is known yet, so the tap is
            // ignored.
            if (city.text.equals("城市")) {
                return
            }

            // The label toggles the view: from the city list it returns to the places, otherwise
            // it opens the city list.
            if (currentFragment == cityFragment) {
                refreshSearch()
            } else {
                openCityPicker()
            }
        }
    }

    private fun openCityPicker() {
        // commitAllowingStateLoss lets the picker open from the location callbacks even after
        // state was saved, at the cost of the change possibly being lost on restore.
        cityFragment.setCityName(lastCity.ifEmpty { cityName })
        fragmentManager.beginTransaction()
                .show(cityFragment)
                .hide(poiFragment)
                .commitAllowingStateLoss()
        currentFragment = cityFragment
    }

    private inner class MapSearchClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            prepareMapSearch()
            val intent = Intent(this@ReceiverAddressSugActivity, SearchLocationBymapActivity::class.java)
            val et_search_input: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)

            val text = et_search_input.text.toString()
            // The map page gets a prefilled place only when there is text and the list has a
            // selected place.
            if (text.trim().isNotEmpty() && poiFragment.selectedPoi != null) {
                val item = poiFragment.selectedPoi!!
                intent.putExtra("searchModel", buildAddressModel(item) as Serializable)
            }
            intent.putExtra("choiceType", 4098)
            intent.putExtra("isGetForMe", forMe)
            // The trimmed input travels along, so the map page can start from the same search
            // text.
            intent.putExtra("searchStr", et_search_input.text.toString().trim())
            startActivityForResult(intent, 4113)
        }
    }

    private inner class AddressSelectCallback : (@ParameterName(name = "isPOIType") Boolean, @ParameterName(name = "addressModel") AddressListItemModel) -> Unit {
        override fun invoke(isPOIType: Boolean, addressModel: AddressListItemModel) {
            onAddressSelected(isPOIType, addressModel)
        }
    }

    private inner class OpenMapCallback : (Boolean) -> Unit {
        override fun invoke(searched: Boolean) {
            val intent = Intent(this@ReceiverAddressSugActivity, SearchLocationBymapActivity::class.java)
            intent.putExtra("choiceType", 4098)
            startActivityForResult(intent, 4113)
        }

    }

    private inner class ForMeCallback : (Boolean) -> Unit {
        override fun invoke(forMe: Boolean) {
            synchronized(this@ReceiverAddressSugActivity) { countdown = 5 }
        }

    }

    private inner class CityNameCallback : (String) -> Unit {
        override fun invoke(city: String) {
            // Choosing the city already in use just goes back to the list with the input kept. A
            // different city clears the input, sets the hint to match forMe and empties the
            // results, so places from the old city are not shown.
            if (this@ReceiverAddressSugActivity.cityName == city) {
                refreshSearch()
            } else {
                this@ReceiverAddressSugActivity.cityName = city

                val city: TextView = findViewById(R.id.tv_mainpage_sug_city)
                city.text = this@ReceiverAddressSugActivity.cityName
                val hint: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)
                hint.setText("")
                val hint1: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)
                hint1.hint = "输入收件地址"
                if (!forMe) {
                    val hint2: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)
                    hint2.hint = "输入取件地址"
                }
                refreshSearch()
                poiFragment.clear()
            }
        }

    }

    /**
     * Called by getCityWithLatLng. Only the city name is used, and the regeocode result itself is
     * not read.
     */
    private inner class RegeocodeCallback(private val addressModel: AddressListItemModel, private val isPOIType: Boolean) : (RegeocodeResult?, String) -> Unit {
        override fun invoke(regeocodeResult: RegeocodeResult?, rawCityName: String) {
            addressModel.city_name = rawCityName
            // Without a resolved city the address is taken as it is; otherwise it is checked again
            if (addressModel.city_name.isNullOrEmpty()) {
                selectAddress(isPOIType, addressModel)
            } else {
                onAddressSelected(isPOIType, addressModel)
            }
        }
    }


    private inner class AddrOutRangeCallback(private val isPOIType: Boolean, private val addressModel: AddressListItemModel) : (AddrOutRangeTask) -> Unit {
        override fun invoke(task: AddrOutRangeTask) {
            hideLoading()
            task.resultStatus.let {
                // This when has no else, so any status other than these two only hides the loading
                // indicator.
                when (it) {
                    is SealedResponseResultStatus.Success -> {
                        val result = it.guardResponse.result as AddressOutRangeModel?
                        val checkResult = result?.address_check_result
                        // A missing result or any check value other than 0 lets the place through.
                        // Only 0 blocks it: for example 1 selects the place, while 0 opens a
                        // dialog with the backend's reason.
                        if (checkResult == null || checkResult != 0) {
                            selectAddress(isPOIType, addressModel)
                        } else {
                            val failReason = result?.fail_reason ?: ""
                            showFailReason(failReason)
                        }
                    }

                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(it.errMsg)
                    }
                }
            }
        }
    }

    private inner class AddrOutRangeSbCallback(private val isPOIType: Boolean, private val addressModel: AddressListItemModel) : (AddrOutRangeSBTask) -> Unit {
        override fun invoke(task: AddrOutRangeSBTask) {
            hideLoading()
            task.resultStatus.let {
                // A result error shows a toast. Any other status just dismisses the progress
                // indicator and selects nothing.
                when (it) {
                    is SealedResponseResultStatus.Success -> {
                        val result = it.guardResponse.result as AddressOutRangeModel?
                        val checkResult = result?.address_check_result
                        // Same rule as AddrOutRangeCallback: 0 is the only value that rejects the
                        // place.
                        if (checkResult == null || checkResult != 0) {
                            selectAddress(isPOIType, addressModel)
                        } else {
                            val failReason = result?.fail_reason ?: ""
                            showFailReason(failReason)
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(it.errMsg)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    inner class LocationCallback : LocationListener {

        override fun onLocationChanged(location: SFLocation) {
            // The location can arrive after the page is gone, and then nothing is touched.
            if (isActivityDestroyed()) return;

            // A fix without a city is handled like a failure. The picker opens with its
            // placeholder city so the user chooses one.
            if (TextUtils.isEmpty(location.city)) {
                showCenterToast("定位失败，请您选择城市")
                cityFragment.setCityName("未获取到")
                hideLoading()
                openCityPicker()
                return
            }

            // A city passed in by the caller wins over the located one. The located city is still
            // kept in lastCity for the picker.
            if (cityName.isEmpty()) {
                val cityView: TextView = findViewById(R.id.tv_mainpage_sug_city)
                cityView.text = location.city
                cityName = location.city
            }

            lastCity = location.city
            cityFragment.setCityName(location.city)


            hideLoading()

            cityLocated = true

            val et_search_input: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)

            // Now that a city exists, the address prefilled from the caller is searched. For
            // example, addr extra x with located city Y searches x in Y.
            val mapKeyword = et_search_input.text.toString()
            if (mapKeyword.trim().isEmpty()) {
                poiFragment.clear()

                poiFragment.showPois()
            } else {
                poiFragment.hidePois()

                poiFragment.search(mapKeyword.trim(), cityName)
            }
        }

        /**
         * Same fallback as a fix without a city: a toast, the placeholder city and the picker.
         */
        override fun onLocationError(errorCode: SFLocationErrorEnum, errorReason: String) {
            if (isActivityDestroyed()) return;

            showCenterToast("定位失败，请您选择城市")
            cityFragment.setCityName("未获取到")

            hideLoading()

            openCityPicker()
        }
    }

    // Shows the map tip once the countdown runs out, then stops the scheduler
    private inner class CountdownTask : Runnable {
        override fun run() {
            // The decrement runs under the activity lock so a reset from typing cannot interleave.
            // Starting from 5 with ticks at 1 to 5 seconds, the count goes 4, 3, 2, 1, 0, so the
            // tip appears after about five seconds unless the user types.
            val left = synchronized(this@ReceiverAddressSugActivity) { --countdown }
            // Only exactly 0 shows the tip. The view change is posted to the UI thread because
            // this runs on the scheduler thread. Shutting down stops further periodic ticks, and
            // runCatching absorbs any failure from that call.
            if (left == 0) {
                runOnUiThread {
                    val tipLayout: LinearLayout = findViewById(R.id.map_tip)
                    tipLayout.visibility = View.VISIBLE
                }
                runCatching {
                    scheduler?.shutdown()
                }
            }
        }
    }

    /**
     * Has no state, so one object serves every fail-reason dialog and only closes it.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun showMapTip() {
        findViewById<LinearLayout>(R.id.map_tip).visibility = View.VISIBLE
    }

    private fun hideSearchResults() {
        poiFragment.hidePois()
    }

    /** The backend's reason why the place is out of range; the place is not taken. */
    private fun showFailReason(failReason: String) {
        // The only button dismisses the dialog. The page stays open so another place can be
        // chosen.
        CommonDialog.create(this, failReason, "知道了", R.color.color_main_theme, DismissDialogListener).show()
    }

    /**
     * Received through the EventBus registration made in onCreate. A true poiSuccess posted by
     * another page closes this one as well.
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        if (data.poiSuccess) {
            finish()
        }
    }

}
