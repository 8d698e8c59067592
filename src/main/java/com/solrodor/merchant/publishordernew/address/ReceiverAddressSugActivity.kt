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

/**
 * Lets the user pick a receiver or sender address through a city picker, a POI search list or a
 * map screen. Each chosen address is returned through selectAddress.
 */
class ReceiverAddressSugActivity : BaseActivity() {
    private var scheduler: ScheduledExecutorService? = Executors.newScheduledThreadPool(1)
    /**
     * Ticks left before the map tip shows. Typing and ForMeCallback reset it to 5, so the tip only
     * appears after that many idle ticks of CountdownTask.
     */
    private var countdown = 5
    private val fragmentManager = supportFragmentManager
    private lateinit var cityFragment: CityFragment
    private lateinit var poiFragment: PoiFragment
    private lateinit var currentFragment: BaseFragment
    private var forMe: Boolean = true
    private val senderType = "1"
    private val receiverType = "2"
    private var selectedType = receiverType
    private var cityName = ""
    private var addressText = ""
    /**
     * Readable from outside but written only inside this class.
     */
    var keyword: String = ""
        private set
    private var cityLocated = false
    private var lastCity = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun createPoiFragment(): PoiFragment {
        return PoiFragment()
    }

    private fun createCityFragment(): CityFragment {
        return CityFragment()
    }

    private fun resetSearch() {
    }

    private fun refreshSearch() {
    }

    private fun clearSearchResults() {
    }

    override fun onResume() {
        super.onResume()
    }

    private fun prepareMapSearch() {
    }

    private fun clearInput() {
    }

    private val textWatcher: QuickDelEditView.TextChangeListener = object : QuickDelEditView.TextChangeListener {
        override fun beforeTextChanged2(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged2(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged2(s: Editable) {
            // Each edit restarts the idle countdown, so the map tip stays hidden while the user is
            // typing.
            countdown = 5
            if (cityName.length > 0) {
                refreshSearch()
            }

            // Empty input brings back the default POI list. Any other text replaces it with a
            // search limited to the current city.
            if (s.toString().isEmpty()) {
                poiFragment.clear()

                poiFragment.showPois()
            } else {
                poiFragment.hidePois()

                poiFragment.search(s.toString(), cityName)
            }
        }
    }

    fun onAddressSelected(isPOIType: Boolean, addressModel: AddressListItemModel) {
        selectAddress(isPOIType, addressModel)
    }

    private fun selectAddress(isPOIType: Boolean, addressModel: AddressListItemModel) {
    }

    /**
     * The city comes from the activity's current cityName, not from the PoiItem. A result found
     * under one city is tagged with whichever city is selected when this runs.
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

            // "城市" is the placeholder label. Until a real city is shown, tapping the label does
            // nothing.
            if (city.text.equals("城市")) {
                return
            }

            // Tapping while the city list is already showing only refreshes the search and does
            // not reopen the picker.
            if (currentFragment == cityFragment) {
                refreshSearch()
            } else {
                openCityPicker()
            }
        }
    }

    private fun openCityPicker() {
    }

    private inner class MapSearchClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            prepareMapSearch()
            val intent = Intent(this@ReceiverAddressSugActivity, SearchLocationBymapActivity::class.java)
            val et_search_input: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)

            val text = et_search_input.text.toString()
            // A prefilled search model is sent only when there is non-blank text and a POI is
            // selected. Otherwise the map screen gets just the raw search string.
            if (text.trim().isNotEmpty() && poiFragment.selectedPoi != null) {
                val item = poiFragment.selectedPoi!!
                intent.putExtra("searchModel", buildAddressModel(item) as Serializable)
            }
            // Request code 4113 has to match the code checked when this result comes back.
            // OpenMapCallback uses the same pair of values.
            intent.putExtra("choiceType", 4098)
            intent.putExtra("isGetForMe", forMe)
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
            countdown = 5
        }

    }

    private inner class CityNameCallback : (String) -> Unit {
        override fun invoke(city: String) {
            // Picking the city that is already selected keeps the typed text and only refreshes. A
            // different city clears the input and the POI results.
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
                // The hint defaults to the receiver wording and switches to the pickup wording
                // when the order is not for me.
                if (!forMe) {
                    val hint2: QuickDelEditView = findViewById(R.id.et_mainpage_sug_input)
                    hint2.hint = "输入取件地址"
                }
                refreshSearch()
                poiFragment.clear()
            }
        }

    }

    private inner class RegeocodeCallback(private val addressModel: AddressListItemModel, private val isPOIType: Boolean) : (RegeocodeResult?, String) -> Unit {
        override fun invoke(regeocodeResult: RegeocodeResult?, rawCityName: String) {
            // The city from reverse geocoding overwrites any city already on the model, even when
            // it is empty.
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
                when (it) {
                    is SealedResponseResultStatus.Success -> {
                        val result = it.guardResponse.result as AddressOutRangeModel?
                        val checkResult = result?.address_check_result
                        // A check result of exactly 0 is the only rejection. A missing result or
                        // any other value lets the address through.
                        if (checkResult == null || checkResult != 0) {
                            selectAddress(isPOIType, addressModel)
                        } else {
                            // A rejection with no reason still calls showFailReason, passing an
                            // empty string.
                            val failReason = result?.fail_reason ?: ""
                            showFailReason(failReason)
                        }
                    }

                    is SealedResponseResultStatus.ResultError -> {
                        // On a result error the progress indicator is dismissed and a toast is
                        // shown. The address is not selected.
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
                // Only Success is handled here. Any other status just dismisses the progress
                // indicator and selects nothing.
                when (it) {
                    is SealedResponseResultStatus.Success -> {
                        val result = it.guardResponse.result as AddressOutRangeModel?
                        val checkResult = result?.address_check_result
                        if (checkResult == null || checkResult != 0) {
                            selectAddress(isPOIType, addressModel)
                        } else {
                            val failReason = result?.fail_reason ?: ""
                            showFailReason(failReason)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    inner class LocationCallback : LocationListener {

        override fun onLocationChanged(location: SFLocation) {
            // Location results can arrive after the activity has died. Touching views then would
            // fail.
            if (isActivityDestroyed()) return;

            // A fix with no city counts as a failure. The city is marked as unknown and the user
            // is sent to choose one by hand.
            if (TextUtils.isEmpty(location.city)) {
                showCenterToast("定位失败，请您选择城市")
                cityFragment.setCityName("未获取到")
                hideLoading()
                openCityPicker()
                return
            }

            // A city the user already picked wins over the located one. The fix is still kept in
            // lastCity and cityFragment.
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

            // This uses the same empty-or-search rule as the text watcher, so results match the
            // input once the city is known. The keyword is trimmed here but not in the watcher.
            val mapKeyword = et_search_input.text.toString()
            if (mapKeyword.trim().isEmpty()) {
                poiFragment.clear()

                poiFragment.showPois()
            } else {
                poiFragment.hidePois()

                poiFragment.search(mapKeyword.trim(), cityName)
            }
        }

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
            // Runs on the scheduler thread. Only the view change is posted to the UI thread.
            countdown--
            if (countdown == 0) {
                runOnUiThread {
                    val tipLayout: LinearLayout = findViewById(R.id.map_tip)
                    tipLayout.visibility = View.VISIBLE
                }
                // Shutdown errors are swallowed, so a scheduler that is already stopped or null
                // cannot crash the tick.
                runCatching {
                    scheduler?.shutdown()
                }
            }
        }
    }

    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun showMapTip() {
    }

    private fun hideSearchResults() {
    }

    private fun showFailReason(failReason: String) {
    }

    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        // A successful POI modification broadcast on the event bus closes this screen. Other
        // messages are ignored.
        if (data.poiSuccess) {
            finish()
        }
    }

}
